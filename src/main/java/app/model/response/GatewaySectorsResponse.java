/*
 * Pairs a single gateway with a list of Household records, exposed under the key sectors,
 * alongside the inherited status.
 */
package app.model.response;

import com.google.gson.annotations.Expose;

import java.util.List;

import app.db.entity.Household;
import app.db.entity.Gateway;

public class GatewaySectorsResponse extends BaseResponse {

    @Expose
    public Gateway gateway;

    @Expose
    public List<Household> sectors;
}
