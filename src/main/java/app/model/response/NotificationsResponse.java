/*
 * Holds three lists of EmailMessage entries: news, messages and automation_histories. Unlike its
 * sibling responses, it does not extend BaseResponse, so it carries no status or description.
 */
package app.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.control.EmailMessage;

public class NotificationsResponse {

    @Expose
    public List<EmailMessage> news;

    @Expose
    public List<EmailMessage> messages;

    @Expose
    @SerializedName("automation_histories")
    public List<EmailMessage> automationHistories;
}
