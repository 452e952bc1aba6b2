/*
 * Adds a list of Gateway records to the inherited status and description.
 */
package app.model.response;

import com.google.gson.annotations.Expose;

import java.util.List;

import app.db.entity.Gateway;

public class GatewaysResponse extends BaseResponse {

    @Expose
    public List<Gateway> gateways;
}
