/*
 * Carries a message envelope whose "message" field holds further JSON, which getMessage parses
 * into Message2 on first use and caches.
 */
package app.control;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.net.response.BooleanAdapter;

public class EmailMessage {

    @Expose
    @SerializedName("from_email")
    public String fromEmail;

    @Expose
    @SerializedName("from_name")
    public String fromName;

    @Expose
    @SerializedName("message")
    public String  messageJson;

    public boolean parsed = false;
    public Message2 parsedMessage;

    // parses messageJson lazily on first access
    public Message2 getMessage() {
        if(!parsed) {
            // BooleanAdapter is registered for primitive boolean, so isDeleted is read through
            // that adapter rather than Gson's default handling.
            Gson parsingGson = new GsonBuilder()
                    .registerTypeAdapter(boolean.class, new BooleanAdapter())
                    .create();

            parsedMessage = parsingGson.fromJson(messageJson, Message2.class);
            // parsed is set even when fromJson returns null, as it does for a null messageJson, so
            // later calls return the cached null without parsing again.
            parsed = true;
        }
        return parsedMessage;
    }

    public class Message2 {

        @Expose
        @SerializedName("message_date")
        public Date messageDate;

        @Expose
        @SerializedName("message_id")
        public long messageId;

        @Expose
        public String  name;

        @Expose
        public int  type;

        @Expose
        public String  message;

        @Expose
        public String  uuid;

        @Expose
        @SerializedName("is_deleted")
        public boolean isDeleted;
    }

}
