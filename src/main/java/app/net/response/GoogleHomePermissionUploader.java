/*
 * Runnable that uploads Google Home permission records and reports the outcome on the EventBus.
 * run() wraps each Account in a SectorOwnedRecord, serializes the list with the manager's Gson,
 * adds the manager's common parameters and sends it to the api/upload-google-home-permission path
 * under manager.baseUrl. Success posts PermissionGrantedEvent and then calls requestDownload;
 * failure logs and posts UploadFailureEvent.
 */
package app.net.response;

import android.util.Log;

import app.db.entity.Account;
import app.db.entity.SyncableEntity;
import app.automation.dto.SectorOwnedRecord;
import app.mesh.util.MeshStringUtils;
import app.model.response.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

public class GoogleHomePermissionUploader implements Runnable {

    public final NetworkManager manager;
    public final List records;

    public GoogleHomePermissionUploader(NetworkManager manager, List records) {
        this.manager = manager;
        this.records = records;
    }

    @Override
    public void run() {
        Gson gson = NetworkManager.createGson();
        ArrayList<SectorOwnedRecord> recordList = new ArrayList<>();
        for (Object record : records) {
            // Each element must be an Account; any other object throws ClassCastException and ends
            // the run before a request is sent.
            SectorOwnedRecord sectorOwnedRecord = new SectorOwnedRecord((Account) record);
            recordList.add(sectorOwnedRecord);
        }
        JsonElement element = SyncableEntity.toJsonList(gson, recordList);
        JsonObject json = new JsonObject();
        // Common parameters are added first, so a "permissions" key placed there would be replaced
        // by the list added next.
        manager.addCommonParams(json);
        json.add("permissions", element);

        String url = MeshStringUtils.appendTwoStrings(new StringBuilder(), manager.baseUrl, "api/upload-google-home-permission");

        String string = "upload google home permission: " + json;
        manager.request(1, url, json, true, BaseResponse.class, new NetworkManager.ResultCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse result, Exception error) {
                if (error == null) {
                    EventBus.getDefault().post(new PermissionGrantedEvent());
                    // requestDownload runs only after a successful upload, and only after
                    // PermissionGrantedEvent has been posted.
                    manager.requestDownload();
                } else {
                    Log.e("NetworkManager", "upload google home permission failed", error);
                    EventBus.getDefault().post(new UploadFailureEvent(error));
                }
            }
        });
    }
}
