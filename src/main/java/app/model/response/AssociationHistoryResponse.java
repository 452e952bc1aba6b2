/*
 * Extends the base status response with a list of DeviceAssociation records, exposed to Gson under
 * the key association_histories.
 */
package app.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.db.entity.DeviceAssociation;

public class AssociationHistoryResponse extends BaseResponse {

    @Expose
    @SerializedName("association_histories")
    public ArrayList<DeviceAssociation> histories;
}
