package no.elletor.core.db;

import androidx.room.RoomDatabase;

/**
 * Abstract; UserSGFramework passes this class to the e_2.a builder and casts the built instance to
 * it.
 */
public abstract class SGLedDatabase  extends RoomDatabase {
}
