/*
 * Sends Action model requests (set, delete, get status and get a single action) to a mesh device
 * over whichever bearer is active, and returns a request ID that callers match against later
 * replies. Each public method validates its arguments and reads the active bearer from
 * MeshService.Bearer by ordinal. For Bluetooth it hands the work to PacketSender; for the cloud it
 * builds a REST request through the shared api instance. Cloud results arrive later in callbacks,
 * which either report errors through MeshStringUtils.reportErrorStatus or pack the results into a
 * Bundle on a message. Action IDs are 1-based for callers and 0-based on the wire.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponse;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.CSRModelMessage;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.PacketSender;

/**
 * Implements the Action Model interface 
 */
public class ActionModelApi
{
	/**
	 * Highest caller-facing action ID. Valid IDs run from 1 to 32 and are sent as 0 to 31, which
	 * also lets each ID fit in one bit of the 32-bit mask used by deleteAction.
	 */
	public static final int MAX_ACTION_ID = 32;
	public static final int MODEL_NUMBER = PacketSender.ACTION_SHORT_ID;
	
	/**
	 * Shared REST client used by every cloud call here. Its methods return only a request ID, and
	 * the actual cloud results come back through the callbacks passed to them.
	 */
	public static final com.calterex.internal.mesh.client.api.ActionModelApi api = new com.calterex.internal.mesh.client.api.ActionModelApi();
	/**
	 * Codes stored under ACTIONTIMETYPE by getAction. They start at 2 because getAction adds 2 to
	 * the response enum's ordinal.
	 */
	public static final class TIME_TYPE
	{
		public static final int ABSOLUTE = 2;
		public static final int ABSOLUTE_RECURRING = 3;
		public static final int RELATIVE = 4;
		public static final int RELATIVE_RECURRING = 5;
	};

	/**
	 * Request unicast transmission from the cloud
	 *
	 * @param action REST friendly API object
	 * @return Request ID to be used for unique match when receiving a message callback
	 */
	public static int sendSetActionOverRest(final int deviceID, MeshAction action, ActionSetActionRequest actionSetActionRequest)
	{
		// "steal" the deviceID parameter from the action (kind of ugly)
		if (!action.getParameters().containsKey("deviceID"))
			throw new IllegalArgumentException("Invalid MeshAction object. Couldn't find deviceID");

		// The device ID inside the request body comes from the action's own deviceID parameter.
		// The deviceID argument is used for the REST path and for error and ack reports. If that
		// parameter is missing, the check above fails before anything is sent.
		actionSetActionRequest.setDeviceId(action.getParameters().get("deviceID").getIntValue());

		actionSetActionRequest.setAction(action.getRestModelMessage());

		try
		{
			// The tenant, site and mesh IDs are read from the MeshService singleton at call time,
			// so it must be set up first. The ID returned here is the same requestId later handed
			// to both callbacks.
			return api.setAction(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
									 String.valueOf(deviceID), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, actionSetActionRequest,
									 new RequestSentCallback()
										{
											@Override
											public void onRequestSent(int type, int requestId, ErrorResponse error)
											{
												// A failure to send is reported under the same
												// message code as a failed ack, so listeners handle
												// a single error path for both.
												if (error != null)
													MeshStringUtils.reportErrorStatus(error, deviceID, 235, requestId);

											}
										},
									 new ActionSetActionAckResponseCallback()
										{
			@Override
			public void onAckReceived(ActionSetActionAckResponse actionSetActionAckResponse, int type, int requestId, ErrorResponse error)
			{
				if (error != null)
					MeshStringUtils.reportErrorStatus(error, deviceID, 235, requestId);
				else if (actionSetActionAckResponse != null)
				{
					Message msg = MeshStringUtils.obtainMeshMessage(235);
					{
						Bundle b = new Bundle();
				 		b.putInt("DeviceIdSrc", deviceID);
						// The cloud reports the 0-based wire ID, and adding 1 restores the
						// caller's numbering; for example, wire 4 becomes action 5. Only the first
						// entry of the ack list is read.
						b.putInt("ActionId", actionSetActionAckResponse.getSetActionAck().get(0).getActionId() + 1);
						b.putInt("MESHREQUESTID", requestId);
					 	msg.setData(b);
						msg.sendToTarget();
					}
				}
			}
											});
		}
		catch (ApiException exception)
		{
			// Checked REST errors are rethrown unchecked as CloudApiException, keeping only the
			// message text.
			throw new CloudApiException(exception.getMessage());
		}
	}
	
	/**
	 * Schedules an action at an absolute Unix time in seconds. Java picks between the two
	 * setAction overloads by the type of the time argument: a long selects this absolute form and
	 * an int selects the relative one, so a literal needs an L suffix to land here.
	 */
	public static int setAction(final int deviceID, int actionID, final MeshAction action, final long unixTime, final int recurringInterval, final int repeats)
	{
		MeshMessageHelper.checkDeviceId(deviceID);

		if (action == null)
			throw new IllegalArgumentException("MeshAction can't be null");

		if (actionID < 1 || actionID > MAX_ACTION_ID)
			throw new IllegalArgumentException("actionIDs must be between 1 and " + MAX_ACTION_ID);

		// 2015-01-01 00:00:00 UTC
		if (unixTime < 1420070400L) 
			throw new IllegalArgumentException("Start time cannot be before January 1st 2015 00:00:00.");

		// The bearer is found by ordinal. CLOUD builds a REST request, BLUETOOTH sends directly,
		// and any other bearer throws.
		switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
		{
			case CLOUD:
				// Actions that cannot be expressed as a REST model are rejected before any request
				// is built.
				if(!action.isRestSupported())
					throw new IllegalArgumentException("API not supported over REST for action model.");
		
				final ActionSetActionRequest actionSetActionRequest = new ActionSetActionRequest();
				
				// The cloud request takes network time, so the conversion happens here. The
				// Bluetooth branch instead passes unixTime to PacketSender unchanged.
				long csrmeshTime = PacketSender.toNetworkTime(unixTime);
							
				actionSetActionRequest.setStartTime((int)csrmeshTime);
				actionSetActionRequest.setActionId(actionID - 1);
				// A zero interval means a one-shot action: repeats is ignored and both repeat
				// fields are forced to 0. Any other interval selects the repeating type and passes
				// repeats through as given.
				if (recurringInterval == 0) // no repeats
				{
					actionSetActionRequest.setTimeType(ActionSetActionRequest.TimeTypeEnum.ABSOLUTE_NO_REPEAT);
					actionSetActionRequest.setRepeatInterval(0);
					actionSetActionRequest.setNumRepeats(0);
				}
				else
				{
					actionSetActionRequest.setTimeType(ActionSetActionRequest.TimeTypeEnum.ABSOLUTE_REPEAT);
					actionSetActionRequest.setRepeatInterval(recurringInterval);
					actionSetActionRequest.setNumRepeats(repeats);
				}
	
				return sendSetActionOverRest(deviceID, action, actionSetActionRequest);
				
			case BLUETOOTH:
				// The Bluetooth branch applies the same 1-based to 0-based shift to the action ID.
				return PacketSender.sendActionWithSource(deviceID, actionID - 1, action, unixTime, recurringInterval, repeats);
				
			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}
	
	/**
	 * Schedules an action relative to the present, in seconds; this overload is chosen when the
	 * time argument is an int. Unlike the absolute form, it rejects a negative time or a negative
	 * interval and does no network-time conversion.
	 */
	public static int setAction(final int deviceID, int actionID, final MeshAction action, final int relativeTime, final int recurringInterval, final int repeats)
	{
		MeshMessageHelper.checkDeviceId(deviceID);

		if (action == null)
			throw new IllegalArgumentException("MeshAction can't be null");

		if (actionID < 1 || actionID > MAX_ACTION_ID)
			throw new IllegalArgumentException("actionIDs must be between 1 and " + MAX_ACTION_ID);

		if (relativeTime < 0)
			throw new IllegalArgumentException("RelativeSeconds can't be negative");

		if (recurringInterval < 0)
			throw new IllegalArgumentException("RecurringSeconds can't be negative");
	
		switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
		{
			case CLOUD:
				if(!action.isRestSupported())
					throw new IllegalArgumentException("API not supported over REST for action model.");
		
				final ActionSetActionRequest actionSetActionRequest = new ActionSetActionRequest();
				
				// relativeTime goes into the start-time field unchanged, and the RELATIVE time
				// types below mark it as relative.
				final int unixTime = relativeTime;
		
				actionSetActionRequest.setStartTime(unixTime);
				actionSetActionRequest.setActionId(actionID - 1);
				if (recurringInterval == 0) // no repeats
				{
					actionSetActionRequest.setTimeType(ActionSetActionRequest.TimeTypeEnum.RELATIVE_NO_REPEAT);
					actionSetActionRequest.setRepeatInterval(0);
					actionSetActionRequest.setNumRepeats(0);
				}
				else
				{
					actionSetActionRequest.setTimeType(ActionSetActionRequest.TimeTypeEnum.RELATIVE_REPEAT);
					actionSetActionRequest.setRepeatInterval(recurringInterval);
					actionSetActionRequest.setNumRepeats(repeats);
				}
	
				return sendSetActionOverRest(deviceID, action, actionSetActionRequest);
				
			case BLUETOOTH:
				return PacketSender.sendActionWithTarget(deviceID, actionID - 1, action, relativeTime, recurringInterval, repeats);
				
			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}

	
	/**
	 * Deletes several actions at once by folding the 1-based IDs into a bit mask, with bit n-1
	 * standing for action n; for example, IDs {1, 3} give 0b101 = 5. Duplicate IDs set the same
	 * bit, so they change nothing.
	 */
	public static int deleteAction(final int deviceID, final int[] actionIDs)
	{
		int actionIDBitMask = 0;
		for (int actionID : actionIDs)
		{
			actionIDBitMask |= (1 << (actionID - 1));
		}

		MeshMessageHelper.checkDeviceId(deviceID);
		
		// An empty array leaves the mask at 0, which is rejected here.
		if (actionIDBitMask == 0)
			throw new IllegalArgumentException("actionIDs must be higher than 0");

		switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
		{
			case CLOUD:
				final ActionDeleteRequest actionDeleteRequest = new ActionDeleteRequest();
				actionDeleteRequest.setActionIDs(actionIDBitMask & 0xFFFFFFFF);
	
					try
					{
						// The request ID is returned straight from the try block, so the CLOUD
						// case never reaches the BLUETOOTH case. An ApiException leaves through
						// the catch instead.
						return api.delete(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
											 String.valueOf(deviceID), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, actionDeleteRequest,
											 new RequestSentCallback()
												{
													@Override
													public void onRequestSent(int type, int requestId, ErrorResponse error)
													{
														if (error != null)
															MeshStringUtils.reportErrorStatus(error, deviceID, 236, requestId);
		
													}
												},
											 new ActionDeleteAckResponseCallback()
												{
					@Override
					public void onAckReceived(ActionDeleteAckResponse actionDeleteAckResponse, int type, int requestId, ErrorResponse error)
					{
						if (error != null)
							MeshStringUtils.reportErrorStatus(error, deviceID, 236, requestId);
						else if (actionDeleteAckResponse != null)
						{
							Message msg = MeshStringUtils.obtainMeshMessage(236);
							{
								Bundle b = new Bundle();
								
				 				b.putInt("DeviceIdSrc", deviceID);
								// ActionIds is passed on as the raw integer from the first ack
								// entry, not converted back into a list of IDs.
								b.putInt("ActionIds", actionDeleteAckResponse.getDeleteAck().get(0).getActionIDs());
								b.putInt("MESHREQUESTID", requestId);
							 	msg.setData(b);
								msg.sendToTarget();
							}
						}
					}
												});
			}
			catch (ApiException exception)
			{
				throw new CloudApiException(exception.getMessage());
			}

			case BLUETOOTH:
				// Over Bluetooth, the whole mask is sent as one value.
				return PacketSender.sendValue(deviceID, actionIDBitMask);

			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}
	
	/**
	 * Requests the device's action status. A cloud reply arrives later as a message carrying the
	 * ActionIds integer from the first status entry. The Bluetooth branch returns PacketSender's
	 * request ID.
	 */
	public static int getStatus(final int deviceID)
	{
		MeshMessageHelper.checkDeviceId(deviceID);

		switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
		{
			case CLOUD:
				try
				{
					return api.getActionStatus(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
											 String.valueOf(deviceID), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
											 new RequestSentCallback()
												{
													@Override
													public void onRequestSent(int type, int requestId, ErrorResponse error)
													{
														if (error != null)
															MeshStringUtils.reportErrorStatus(error, deviceID, 237, requestId);
		
													}
												},
											 new ActionActionStatusResponseCallback()
												{
					
					@Override
					public void onAckReceived(ActionActionStatusResponse actionActionStatusResponse, int type, int requestId, ErrorResponse error)
					{
						if (error != null)
							MeshStringUtils.reportErrorStatus(error, deviceID, 237, requestId);
						else if (actionActionStatusResponse != null)
						{
							Message msg = MeshStringUtils.obtainMeshMessage(237);
							{
								Bundle b = new Bundle();
								
								b.putInt("DeviceIdSrc", deviceID);
								b.putInt("ActionIds", actionActionStatusResponse.getActionStatus().get(0).getActionIDs());
								b.putInt("MESHREQUESTID", requestId);
							 	msg.setData(b);
								msg.sendToTarget();							
							}
						}
					}
											 });
			}
			catch (ApiException exception)
			{
				throw new CloudApiException(exception.getMessage());
			}

			case BLUETOOTH:
				return PacketSender.requestStatus(deviceID);

			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}
	
	/**
	 * Reads back one stored action. A cloud reply fills the Bundle with the 1-based action ID, the
	 * rebuilt MeshAction, the time type and start time, plus the repeat interval and count when
	 * the type is recurring.
	 */
	public static int getAction(final int deviceID, int actionID)
	{
		MeshMessageHelper.checkDeviceId(deviceID);

		if (actionID < 1 || actionID > MAX_ACTION_ID)
			throw new IllegalArgumentException("actionIDs must be between 0 and " + MAX_ACTION_ID);
		
		switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
		{
			case CLOUD:
				final ActionGetRequest actionGetRequest = new ActionGetRequest();
				actionGetRequest.setActionId(actionID - 1);
				
				try
				{
					return api.get(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
										 String.valueOf(deviceID), "csrmesh", MeshService.getInstance().getApplicationCode(), 1, 1, actionGetRequest,
										 new RequestSentCallback()
											{
												@Override
												public void onRequestSent(int type, int requestId, ErrorResponse error)
												{
													if (error != null)
														MeshStringUtils.reportErrorStatus(error, deviceID, 234, requestId);
		
												}
											},
											 new ActionGetActionAckResponseCallback()
												{
					
					@Override
					public void onAckReceived(ActionGetActionAckResponse actionGetActionAckResponse, int type, int requestId, ErrorResponse error)
					{
						if (error != null)
							MeshStringUtils.reportErrorStatus(error, deviceID, 234, requestId);
						else if (actionGetActionAckResponse != null)
						{
							Message msg = MeshStringUtils.obtainMeshMessage(234);
							{
								Bundle b = new Bundle();
				
								// The device ID stored with the action is masked to its low 16
								// bits before the MeshAction is rebuilt; for example, 0x18001
								// becomes 0x8001.
								long deviceSrcId = actionGetActionAckResponse.getSetAction().get(0).getDeviceId();

				 				b.putInt("DeviceIdSrc", deviceID);
								b.putInt("ActionId", actionGetActionAckResponse.getSetAction().get(0).getActionId() + 1);
								b.putParcelable("Action", MeshActionFactory.createAction((int)(((long) deviceSrcId) & 0xFFFF), (CSRModelMessage) actionGetActionAckResponse.getSetAction().get(0).getAction()));
								// Adding 2 maps the response enum's ordinal onto the TIME_TYPE
								// codes: ordinal 0 becomes ABSOLUTE (2) and ordinal 3 becomes
								// RELATIVE_RECURRING (5). This depends on the enum's declaration
								// order.
								int timeType = actionGetActionAckResponse.getSetAction().get(0).getTimeType().ordinal() + 2;
								b.putInt("ACTIONTIMETYPE", timeType);
								// If the time type matches none of the four codes, ACTIONSTARTTIME
								// is left out of the Bundle.
								long startTime = actionGetActionAckResponse.getSetAction().get(0).getStartTime();
								// absolute start times come back in mesh time and are converted back
								if(timeType == ActionModelApi.TIME_TYPE.ABSOLUTE || timeType == ActionModelApi.TIME_TYPE.ABSOLUTE_RECURRING)
									b.putLong("ACTIONSTARTTIME", PacketSender.fromNetworkTime(startTime));
								else if( timeType == ActionModelApi.TIME_TYPE.RELATIVE || timeType == ActionModelApi.TIME_TYPE.RELATIVE_RECURRING)
									b.putLong("ACTIONSTARTTIME", startTime);

								// The repeat fields are added only for recurring types. One-shot
								// actions leave them out rather than storing zeros.
								if(timeType == ActionModelApi.TIME_TYPE.ABSOLUTE_RECURRING || timeType == ActionModelApi.TIME_TYPE.RELATIVE_RECURRING)
								{
									b.putLong("ACTIONREPEATTIME", actionGetActionAckResponse.getSetAction().get(0).getRepeatInterval());
									b.putLong("ACTIONNUMREPEATS", actionGetActionAckResponse.getSetAction().get(0).getNumRepeats().intValue());
								}

								MeshStringUtils.sendMessageWithBundle(b, "MESHREQUESTID", requestId, msg, b);
							}
						}
					}
											 });
				}
				catch (ApiException exception)
				{
					throw new CloudApiException(exception.getMessage());
				}

			case BLUETOOTH:
				// The Bluetooth branch asks for the same 0-based slot through PacketSender.
				return PacketSender.sendAck(deviceID, actionID - 1);

			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}

}
