/*
 * Status code and description fields, marked @Expose, shared by response subclasses.
 */
package app.model.response;

import com.google.gson.annotations.Expose;

public class BaseResponse {

    @Expose
    public int status;

    @Expose
    public String description;
}
