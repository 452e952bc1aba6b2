/*
 * Stateless static helpers that build strings by concatenation or StringBuilder appends, register
 * name/value pairs on a ConfigurableProvider, and wrap small mesh-service, Android view, message
 * and preference calls. Methods that take a StringBuilder mutate the caller's builder, and many
 * then return its full toString(), including anything appended before the call. The provider
 * helpers pass the builder's current text to addAlgorithm, and several of them return a fresh
 * builder so the caller can start the next name. The only shared state is reached through
 * MeshService.getInstance() and McpManager.getHandler().
 */
package app.mesh.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.control.job.sync.Job;

import com.calterex.csrmesh2.MeshAction;
import com.calterex.csrmesh2.MeshMessageHelper;
import com.calterex.csrmesh2.MeshService;
import com.calterex.internal.mesh.client.api.model.CSRModelMessage;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.McpManager;
import com.calterex.internal.mesh_le.Packet;
import com.google.common.collect.ArrayListMultimap;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;


import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.jcajce.provider.config.ConfigurableProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Shared small helpers for string building, provider registration and mesh glue code.
 */
public class MeshStringUtils {
    public static String concatWithInts(String prefix, int first, String middle, int second) {
        return prefix + first + middle + second;
    }

    /**
     * Long concatenation keeps the full 64-bit value, so 3000000000L gives prefix + "3000000000"
     * with no int truncation.
     */
    public static String appendLong(String prefix, long value) {
        return prefix + value;
    }

    public static void appendListAndStrings(StringBuilder builder, List list, String first, String second) {
        builder.append(list);
        builder.append(first);
        builder.append(second);
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    /**
     * The builder usually already holds a key prefix; after the OID's dotted string is appended,
     * the whole text becomes the algorithm name registered with value.
     */
    public static void appendOidToProvider(StringBuilder builder, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String value) {
        builder.append(oid);
        provider.addAlgorithm(builder.toString(), value);
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static void putDecodedBytes(byte[] bytes, int offset, int length, boolean flag, HashMap map, String key) {
        map.put(key, ByteUtils.copyBytes(bytes, offset, length, flag));
    }

    /**
     * Because replaceAll treats the replacement as a pattern replacement, any '$' or '\' left in
     * the escaped text is interpreted as a group reference or escape, not copied literally.
     */
    public static String replaceEscapedString(String data, ApiInvoker invoker, String template, String pattern) {
        return template.replaceAll(pattern, invoker.escapeString(data.toString()));
    }

    public static String concatFile(String prefix, File file) {
        return prefix + file;
    }

    public static String concatFileWithSuffix(String prefix, File file, String suffix) {
        return prefix + file + suffix;
    }

    /**
     * Integer division truncates toward zero: (17 - 2) / 5 + 1 = 4, while (1 - 4) / 2 + 0 = -1,
     * not -2; a divisor of 0 throws ArithmeticException.
     */
    public static int divideAndAdd(int value, int start, int divisor, int offset) {
        return (value - start) / divisor + offset;
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Returns the whole builder text, so a builder holding "n=" with 5 and ";" yields "n=5;".
     */
    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendBoxedAndTwo(StringBuilder builder, Integer value, String first, String second) {
        builder.append(value);
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendObjectAndString(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendThreeStrings(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String appendListAndStringsBuilt(StringBuilder builder, List list, String first, String second) {
        builder.append(list);
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendOidAndString(StringBuilder builder, ASN1ObjectIdentifier oid, String suffix) {
        builder.append(oid);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Computed in int arithmetic, so a product beyond Integer.MAX_VALUE wraps to a negative value
     * before the two addends are applied.
     */
    public static int multiplyAddAll(int factor, int multiplier, int first, int second) {
        return factor * multiplier + first + second;
    }

    /**
     * Appends the element count of the sequence, not its contents.
     */
    public static String appendSequence(ASN1Sequence sequence, StringBuilder builder) {
        builder.append(sequence.size());
        return builder.toString();
    }

    /**
     * getName gives the runtime class's fully qualified name, with '$' separating nested classes.
     */
    public static String appendParamClassName(CipherParameters parameters, StringBuilder builder) {
        builder.append(parameters.getClass().getName());
        return builder.toString();
    }

    /**
     * The parser's position description gives the current location in the XML input, so the
     * returned text reports where parsing stood.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The capacity only sizes the initial buffer; the builder still grows if the four strings
     * exceed it.
     */
    public static StringBuilder newBuilderWithCapacity(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilderWith(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Linear mapping: value 3, start 1, scale 2.5, offset 10 gives (3 - 1) * 2.5 + 10 = 15.0.
     */
    public static float interpolate(float value, float start, float scale, float offset) {
        return (value - start) * scale + offset;
    }

    public static StringBuilder newBuilderFromParts(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * An enum ordinal follows declaration order, so this number changes if the bearer constants
     * are reordered.
     */
    public static int getActiveBearerOrdinal() {
        return MeshService.getInstance().getActiveBearer().ordinal();
    }

    public static StringBuilder newBuilderTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder newBuilderThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /**
     * Registers the builder's accumulated text as the value under key, then returns a new empty
     * builder; the passed builder keeps its text.
     */
    public static StringBuilder appendAndRegisterProvider(StringBuilder builder, String first, String second, ConfigurableProvider provider, String key) {
        builder.append(first);
        builder.append(second);
        provider.addAlgorithm(key, builder.toString());
        return new StringBuilder();
    }

    /**
     * With a String argument, String.valueOf selects the Object overload, so a null text counts as
     * "null": lengthPlus(null, 2) returns 6.
     */
    public static int lengthPlus(String text, int extra) {
        return String.valueOf(text).length() + extra;
    }

    public static long multiplyAddLongs(long factor, long multiplier, long first, long second) {
        return factor * multiplier + first + second;
    }

    /**
     * Builder text plus suffix becomes the algorithm name; the returned builder starts with next
     * so the caller can continue the following name.
     */
    public static StringBuilder appendAndRegisterReturn(StringBuilder builder, String suffix, ConfigurableProvider provider, String value, String next) {
        builder.append(suffix);
        provider.addAlgorithm(builder.toString(), value);
        return new StringBuilder().append(next);
    }

    public static Bundle bundleWithInt(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    public static StringBuilder appendOidRegisterNew(StringBuilder builder, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String value) {
        builder.append(oid);
        provider.addAlgorithm(builder.toString(), value);
        return new StringBuilder();
    }

    /**
     * The message comes from the handler's pool with that handler as its target, so a later
     * sendToTarget delivers it to the mesh service handler.
     */
    public static Message obtainMeshMessage(int what) {
        return MeshService.getInstance().getHandler().obtainMessage(what);
    }

    /**
     * Same registration as appendOidRegisterNew, but the returned builder is seeded with next
     * instead of starting empty.
     */
    public static StringBuilder appendOidRegisterTail(StringBuilder builder, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String value, String next) {
        builder.append(oid);
        provider.addAlgorithm(builder.toString(), value);
        return new StringBuilder().append(next);
    }

    /**
     * The context comes from parent while the layout is inflated against root; when attachToRoot
     * is true, inflate returns root instead of the new view.
     */
    public static View inflateView(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * Registers both pairs in order, so if both keys are equal the second value is the one left on
     * the provider.
     */
    public static StringBuilder registerTwoPairs(ConfigurableProvider provider, String firstKey, String firstValue, String secondKey, String secondValue) {
        provider.addAlgorithm(firstKey, firstValue);
        provider.addAlgorithm(secondKey, secondValue);
        return new StringBuilder();
    }

    /**
     * The REST model message is attached after construction, so the action carries both the raw
     * payload and the model object.
     */
    public static MeshAction buildMeshAction(String name, int id, byte code, byte[] payload, CSRModelMessage message) {
        MeshAction action = new MeshAction(name, id, code, payload);
        action.setRestModelMessage(message);
        return action;
    }

    /**
     * Returns a mutable HashMap holding one entry, so callers may add more keys to it.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * The third argument always comes from McpManager.getHandler().getSequenceNumber(), never from the caller.
     */
    public static Packet buildPacket(McpManager factory, int value, byte code, int extra) {
        return factory.createPacket(value, code, McpManager.getHandler().getSequenceNumber(), extra);
    }

    /**
     * Plain int addition; a sum beyond the int range wraps without error.
     */
    public static int sumFourInts(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    /**
     * Since suffix is a String, value + suffix concatenates rather than adds: 5 and "%" set the
     * text "5%".
     */
    public static void setTextWithPrefix(int value, String suffix, TextView view) {
        view.setText(value + suffix);
    }

    /**
     * The float is boxed and stored under key; the returned value is result boxed, independent of
     * what the multimap holds.
     */
    public static Integer putFloatInMultimap(float value, ArrayListMultimap multimap, Integer key, int result) {
        multimap.put(key, value);
        return result;
    }

    /**
     * Same as putFloatInMultimap but stores a boxed int.
     */
    public static Integer putIntInMultimap(int value, ArrayListMultimap multimap, Integer key, int result) {
        multimap.put(key, value);
        return result;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, with no
     * success result.
     */
    public static void savePreferenceString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String buildStringWithInt(int capacity, String text, int value) {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }

    public static String buildStringThree(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    /**
     * The int goes into bundle, while data is what gets attached to the message; the message is
     * sent only after setData.
     */
    public static void sendMessageWithBundle(Bundle bundle, String key, int value, Message message, Bundle data) {
        bundle.putInt(key, value);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Negative values print as two's complement: 255 appends "ff", and -1 appends "ffffffff".
     */
    public static String appendHexInt(int value, StringBuilder builder) {
        builder.append(Integer.toHexString(value));
        return builder.toString();
    }

    /**
     * The three caller ints go first and the response's status code is passed as the fourth
     * argument.
     */
    public static void reportErrorStatus(ErrorResponse response, int first, int second, int third) {
        MeshMessageHelper.sendCloudStatus(first, second, third, response.getStatusCode().intValue());
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
     */
    public static void saveBooleanPreference(Boolean value, SharedPreferences.Editor editor, String key) {
        editor.putBoolean(key, value).apply();
    }

    /**
     * Throwable.toString gives the class name, followed by ": " and the message when there is one,
     * not the message alone.
     */
    public static String appendExceptionMessage(Exception exception, StringBuilder builder) {
        builder.append(exception.toString());
        return builder.toString();
    }

    /**
     * The regex runs before lowercasing, so it matches the original case: "Living Room" with " " →
     * "_" stores "living_room".
     */
    public static void putLowercasedReplaced(String text, String regex, String replacement, HashMap map, String key) {
        map.put(key, text.replaceAll(regex, replacement).toLowerCase());
    }

    public static String appendClassName(Object object, StringBuilder builder) {
        builder.append(object.getClass().getName());
        return builder.toString();
    }

    public static void addNewItem(String value, List list) {
        list.add(new Job.TaskEntry(value));
    }

    /**
     * A char concatenates as a character, not its code: "a" and 'b' give "ab".
     */
    public static String concatChar(String text, char character) {
        return text + character;
    }

    /**
     * Logs the builder's whole accumulated text at error priority under tag.
     */
    public static void logAppended(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Log.e(tag, builder.toString());
    }

    public static String concatInt(String text, int value) {
        return text + value;
    }

    public static void appendBoxedTwo(StringBuilder builder, Integer value, String first, String second) {
        builder.append(value);
        builder.append(first);
        builder.append(second);
    }

    /**
     * The sum is taken first: (2 + 3) * 4 + 1 = 21.
     */
    public static int multiplyAddOffset(int first, int second, int factor, int offset) {
        return (first + second) * factor + offset;
    }

    public static void appendStringCharString(StringBuilder builder, String first, char separator, String second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
    }

    /**
     * Takes everything from the located character plus offset: "key=val", '=' at index 3, offset 1
     * gives "val". A missing character makes indexOf return -1, so offset 1 returns the whole text
     * and offset 0 throws StringIndexOutOfBoundsException.
     */
    public static String substringAfterIndex(String text, int character, int offset) {
        return text.substring(text.indexOf(character) + offset);
    }

    public static void appendThreeStringsVoid(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }

    public static String concatStringIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Same as appendAndRegisterProvider, but the caller keeps using the same builder and no new
     * one is returned.
     */
    public static void appendAndRegisterVoid(StringBuilder builder, String first, String second, ConfigurableProvider provider, String key) {
        builder.append(first);
        builder.append(second);
        provider.addAlgorithm(key, builder.toString());
    }
}
