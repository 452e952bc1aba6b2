/*
 * Turns an association-history response into events: success posts HistoryLoaded with the given
 * device and the response's histories, and failure posts a FailureEvent with the error.
 */
package app.net.response;

import app.db.entity.Device;
import app.model.response.AssociationHistoryResponse;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

public class HistoryResponseCallback implements NetworkManager.ResultCallback<AssociationHistoryResponse> {

    public final Device broadcast;

    public HistoryResponseCallback(NetworkManager manager, Device broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void onResult(AssociationHistoryResponse result, Exception error) {
        if (error == null) {
            String string = broadcast.broadcastName;
            // result.histories is dereferenced here, so a successful response whose histories is
            // null throws NullPointerException before any event is posted.
            result.histories.size();
            EventBus.getDefault().post(new HistoryLoaded(broadcast, result.histories));
        } else {
            String msg = error.getLocalizedMessage();
            FailureEvent event = new FailureEvent(error);
            EventBus.getDefault().post(event);
        }
    }

}
