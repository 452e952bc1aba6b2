/*
 * Exposes the extension model as static calls that check opcodes, ranges and lengths and then
 * choose a route from the active bearer, which MeshStringUtils.getActiveBearerOrdinal gives each
 * time a method routes. On the cloud bearer a call builds a request model and addresses it with
 * the tenant, site and mesh ids and the application code of the MeshService singleton. It then
 * hands the request to one of three shared API clients, whose callbacks later post Android
 * messages 264 to 267 carrying a MESHREQUESTID. On the Bluetooth bearer the call goes straight to
 * MeshOtaCommands. Any ApiException from a cloud client is rethrown as CloudApiException with the
 * same message.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshConfigModelApi;
import com.calterex.internal.mesh.client.api.OpcodeManagementApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflict;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponseCallback;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponse;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponse;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterResponseOpcodesRequest;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.calterex.internal.mesh_le.ThresholdCommands;
import com.calterex.internal.mesh_le.MeshOtaCommands;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Extension Model
 *
 * <p>The Extension model gives a simple mechanism for defining new message opcodes.
 */
public class ExtensionModelApi {
    
    /**
     * Model number taken from ThresholdCommands.commandId rather than a literal, so it changes
     * with that constant.
     */
    public static final int MODEL_NUMBER = ThresholdCommands.commandId;
     
    /**
     * Cloud client for extension requests, used by request; all three clients are created once at
     * class load and shared by every caller.
     */
    public static final com.calterex.internal.mesh.client.api.ExtensionModelApi extensionApi = new com.calterex.internal.mesh.client.api.ExtensionModelApi();
    /**
     * Cloud client used to issue extended opcodes and to fetch opcode messages.
     */
    public static final OpcodeManagementApi opcodeManagementApi = new OpcodeManagementApi();
    /**
     * Cloud client used to register response opcodes, both directly and as the first step of
     * sendMessage on the cloud route.
     */
    public static final MeshConfigModelApi meshConfigApi = new MeshConfigModelApi();

    /*
     * Sends message 267 with an empty bundle.
     */
    public static void sendEmptyResponse() {
        // The bundle holds no MESHREQUESTID, so receivers of 267 on the Bluetooth route of
        // registerForResponseOpcode get no request id; that method returns 0 in that case.
        Bundle response = new Bundle();
        MeshService service = MeshService.getInstance();
        // Code 267 is also what the cloud route of registerForResponseOpcode posts on a successful
        // acknowledgement, so a handler sees the same code on either bearer.
        Message msg = service.getHandler().obtainMessage(267);
        msg.setData(response);
        msg.sendToTarget();
    }
    
    /**
     * Issues a message with the specified extended opcode and payload through the cloud API.
     */
    public static void sendExtendedOpcode(int deviceId, int extendedOpcode, byte[] payload) {
        // Called from the acknowledgement callback in sendMessage once the opcode is registered;
        // it adds no checks of its own, so validation has to happen in the caller.
        issueExtendedOpcode(deviceId, extendedOpcode, payload);
    }
    
    /**
     * Issues an extended opcode message through the cloud API.
     *
     * @param deviceId Addressee of command.
     * @param opcode Opcode to issue.
     * @param opcodeData Opcode specific message payload.
     */
    public static void issueExtendedOpcode(int deviceId, int opcode, byte[] opcodeData) {
        try {
            IssueExtendedOpcodeMessageRequest opcodeMessage = new IssueExtendedOpcodeMessageRequest();
            
            // Only the low 16 bits are sent: for example, an opcode of 0x18001 goes out as 0x8001.
            opcodeMessage.setOpcode((opcode & 0xFFFF));
            // NO_WRAP keeps the Base64 payload on one line, with no line breaks.
            opcodeMessage.setPayload(Base64.encodeToString(opcodeData, Base64.NO_WRAP));

             // The path uses the MeshService tenant, site and mesh ids as strings plus the target
             // device id; "csrmesh" and the two 1 arguments are the same fixed values that request
             // and FirmwareModelApi pass.
             opcodeManagementApi.issueOpcode(String.valueOf(MeshService.getInstance().getTenantId()),
                     String.valueOf(MeshService.getInstance().getSiteId()),
                     String.valueOf(MeshService.getInstance().getMeshId()),
                     String.valueOf(deviceId),
                     "csrmesh",
                     MeshService.getInstance().getApplicationCode(), 1, 1,
                    opcodeMessage,
                     new RequestCompleteCallback() {
                         @Override
                         public void onRequestCompleted(int status,
                                                        int requestId, ErrorResponse errorResponse) {
                             // Only failures are reported, as message 266 with device id 0; a
                             // successful completion posts nothing.
                             if (errorResponse != null) {
                                 MeshStringUtils.reportErrorStatus(errorResponse, 0,
                                         266, requestId);
                             }
                         }
                     });
        }
        catch (ApiException e) {
            // Callers see only CloudApiException; the message is kept, but the ApiException is not
            // attached as a cause.
            throw new CloudApiException(e.getMessage());
        }
    }
    
    /**
     * Rejects an opcode extension request.
     *
     * <p>Only supported for the Bluetooth bearer.
     *
     * @param deviceId Addressee of command.
     * @param providerId ID of the provider of the extension.
     * @param proposedOpcode The opcode which was proposed in the request.
     * @param reason Reason for rejecting, between 0 and 0xFF.
     */
    public static void conflict(int deviceId, String providerId,
            int proposedOpcode, int reason) {
        // The device id is checked first, so an invalid id fails before any argument or bearer
        // check.
        MeshMessageHelper.checkDeviceId(deviceId);
        
        if (providerId == null) {
            throw new IllegalArgumentException("providerCode value can't be null.");
        }
        else if (proposedOpcode < 0x0000 || proposedOpcode > 0xFFFF) {
            // Any value from 0 to 0xFFFF passes here, including 0x0080 to 0x7FFF, which the other
            // opcode checks in this class reject.
            throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
        }
        else if (reason < 0 || reason > 0xFF) {
            throw new IllegalArgumentException("Reason value must be between 0 and 0xFF");
        }
       
        // The bearer is found by ordinal in Bearer.values(), so the helper's ordinal must follow
        // the enum's declaration order.
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        switch (bearer) {
        case CLOUD:
            // Conflicts can only be sent over Bluetooth; on the cloud route the call fails before
            // anything is sent.
            throw new IllegalStateException("Not supported for cloud bearer.");
        case BLUETOOTH:
           // Device id, provider id, opcode and reason go unchanged to
           // MeshOtaCommands.sendAddressPacket.
           MeshOtaCommands.sendAddressPacket(deviceId, providerId, proposedOpcode, reason);
        break;
        default:
            throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Requests an opcode message through the cloud API.
     *
     * <p>Only valid for the cloud bearer.
     *
     * @param responseOpcode Response opcode to be returned from the cloud API.
     * @param groupCode Value passed on to the cloud API.
     * @return Request tracking identifier.
     */
    public static int opcodeMessage(int responseOpcode, long groupCode){
     // Valid opcodes are 0x00 to 0x7F and 0x8000 to 0xFFFF: 0x7F and 0x8000 pass, while 0x80,
     // 0x7FFF and 0x10000 are rejected.
     if ((responseOpcode < 0x0000) || (responseOpcode >= 0x0080 && responseOpcode <= 0x7FFF) || (responseOpcode > 0xFFFF)) {
            throw new IllegalArgumentException("Valid responseOpcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
      }
        
     MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
     switch (bearer) {
         case CLOUD:
            MeshService.getInstance().ensureCloudReady();
             try {
             // Returns the API's tracking id at once; the decoded message arrives later in the
             // callback. The response opcode is sent as a decimal string, so 0x8001 becomes
             // "32769".
             return opcodeManagementApi.opcodeMessage(String.valueOf(MeshService.getInstance().getTenantId()),
                                                          String.valueOf(MeshService.getInstance().getSiteId()),
                                                          String.valueOf(MeshService.getInstance().getMeshId()),
                                                              String.valueOf(responseOpcode),
                                                          MeshService.getInstance().getApplicationCode(),
                                                          groupCode,
                                                          new OpcodeMessageResponseCallback() {
                                                              @Override
                                                              public void onAckReceived(OpcodeMessageResponse opcodeMessageResponse, int status, int requestId, ErrorResponse errorResponse) {
                                                                  if (errorResponse != null) {
                                                                      MeshStringUtils.reportErrorStatus(errorResponse, 0,
                                                                              265, requestId);
                                                                  }
                                                                  else {
                                                                      if (opcodeMessageResponse != null) {
                                                                          // Only the first entry of the message list is used;
                                                                          // its Base64 payload string is turned into UTF-8
                                                                          // bytes and decoded into the raw octets.
                                                                          byte [] opcodeMessageBytes = Base64.decode(opcodeMessageResponse.getMessage().get(0).getPayload().getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
                                                                          
                                                                          // Success is posted as message 265, the same code
                                                                          // its errors use, so handlers tell the two apart by
                                                                          // the bundle contents.
                                                                          Message msg = MeshStringUtils.obtainMeshMessage(265);

                                                                          Bundle bundleOpcodeMessage = new Bundle();
                                                                          bundleOpcodeMessage.putInt("MESHREQUESTID", requestId);
                                                                          bundleOpcodeMessage.putByteArray("DatagramOctets", opcodeMessageBytes);
                                                                          msg.setData(bundleOpcodeMessage);

                                                                          msg.sendToTarget();
                                                                      }
                                                                  }
                                                              }
                                                          }
                                                         );
             }
             catch (ApiException e) {
                 throw new CloudApiException(e.getMessage());
             }
         case BLUETOOTH:
             // The Bluetooth route is refused with IllegalArgumentException, not the
             // IllegalStateException used when no bearer is set.
             throw new IllegalArgumentException("This method is only valid for CLOUD bearer.");
         default:
             throw new IllegalStateException("No bearer selected.");
     }

    }

    /**
     * Registers a range of response opcodes.
     *
     * @param proposedOpCode First opcode in range requested.
     * @param range Range of opcodes required.
     * @return Request tracking identifier, 0 for the Bluetooth bearer.
     * @throws IllegalArgumentException Invalid proposedOpcode or range on the cloud bearer.
     */
    public static int registerForResponseOpcode(int proposedOpCode, int range) {
        // The bearer is read first, so the opcode and range checks below run only on the cloud
        // route; the Bluetooth route passes both values on unchecked.
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        
        switch (bearer) {
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
 
                // Same opcode rule as opcodeMessage: 0x00 to 0x7F or 0x8000 to 0xFFFF.
                if ((proposedOpCode < 0x0000) || (proposedOpCode >= 0x0080 && proposedOpCode <= 0x7FFF) || (proposedOpCode > 0xFFFF)) {
                            throw new IllegalArgumentException("Valid responseOpcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
                      }
         
                    
                // A range of 1 asks for the proposed opcode alone; 127 is the largest block
                // accepted.
                if (range < 1 || range > 127) {
                  throw new IllegalArgumentException("range value must be between 1 and 127");
                }
         
                RegisterResponseOpcodesRequest registerRequest = new RegisterResponseOpcodesRequest();
                registerRequest.setProposedOpCode(proposedOpCode);
                registerRequest.setRange(range);
         
                try {
                    // Returns the tracking id at once; the send callback reports only errors, and
                    // the acknowledgement callback posts the outcome, both as message 267.
                    return meshConfigApi.registerForReponseOpcode(
                            MeshService.getInstance().getApplicationCode(),
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            registerRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int status, int requestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        MeshStringUtils.reportErrorStatus(errorResponse, 0,
                                                267,requestId);
                                    }
         
                                }
                            },
                            new RegisterRespOpcodesResponseCallback() {
         
                                @Override
                                public void onAckReceived(RegisterRespOpcodesResponse confirmationMessage, int status, int requestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        MeshStringUtils.reportErrorStatus(errorResponse, 0,
                                                267, requestId);
                                    } else {
         
                                        // The success bundle holds only the request id; the
                                        // confirmation contents are not passed on.
                                        Bundle b = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(
                                                267);
                                        msg.setData(b);
                                        msg.sendToTarget();
         
                                    }
         
                                }
         
                            }
                    );
                }
                catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
         
            case BLUETOOTH:

                // Over Bluetooth the command is sent, an empty 267 is posted at once and 0 is
                // returned as the tracking id.
                MeshOtaCommands.sendRepeatedCommand(proposedOpCode, range);
         
                sendEmptyResponse();
         
                return 0;

            default:
                throw new IllegalStateException("No bearer selected.");
        }
         
    }

    /**
     * @param providerCode Identifier of the extension.
     * @param proposedOpCode Initial opcode value proposed for the opcodes.
     * @param range Number of opcodes required, valid in the range 1 to 127.
     */
    public static void request(String providerCode, int proposedOpCode, int range) {
        // These checks match the cloud checks of registerForResponseOpcode but apply on both
        // bearers, and a null provider code is refused first.
        if (providerCode == null) {
            throw new IllegalArgumentException("providerCode value can't be null.");
        }
        else if ((proposedOpCode < 0x0000) || (proposedOpCode >= 0x0080 && proposedOpCode <= 0x7FFF) || (proposedOpCode > 0xFFFF)) {
            throw new IllegalArgumentException("Valid opcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
        }
        else if (range < 1 || range > 127) {
            throw new IllegalArgumentException("range value must be between 1 and 127");
        }

        byte[] fullHash = MeshSecurity.sha256(providerCode);

        if (fullHash == null) {
            throw new IllegalArgumentException("Hash of providerCode could not be calculated.");
        }

        // copy final 6 bytes
        byte[] hashResult = new byte[6];
        // Only the last six bytes of the digest identify the extension: with a 32-byte SHA-256
        // digest, the copy starts at index 26.
        System.arraycopy(fullHash, fullHash.length - 6, hashResult, 0, 6);

        final byte[] hashFinal = hashResult;
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        switch (bearer) {
        case CLOUD:
            MeshService.getInstance().ensureCloudReady();
            
            ExtensionRequestRequest extensionRequest = new ExtensionRequestRequest();

            // Hash bytes are added in reverse order.
            ArrayList<Integer> integers = new ArrayList<>();
            // The cloud receives the six bytes last to first as unsigned ints; a byte of 0xF0,
            // which Java holds as -16, becomes 240. The Bluetooth route sends the same bytes in
            // their original order.
            for (int byteIndex = (hashFinal.length - 1); byteIndex >= 0; byteIndex--) {
                // convert next byte from unsigned to integer

                int nextByte = hashFinal[byteIndex] & 0xFF;
                integers.add(nextByte);
            }
            extensionRequest.setExtensionHash(integers);
            extensionRequest.setProposedOpCode(proposedOpCode);
            extensionRequest.setRange(range);
            
            try {
                // Extension requests use "0" as the device id in the path rather than a specific
                // device.
                extensionApi.request(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()),
                        String.valueOf(MeshService.getInstance().getMeshId()),
                        "0",
                        MeshService.getInstance().getApplicationCode(),"csrmesh", 1, 1,
                        extensionRequest,
                        new RequestSentCallback() {
                            @Override
                            public void onRequestSent(int status,
                                                      int requestId, ErrorResponse errorResponse) {
                                // Send failures and acknowledgement failures are both reported as
                                // message 264 with device id 0.
                                if (errorResponse != null) {
                                    MeshStringUtils.reportErrorStatus(errorResponse, 0, 
                                            264, requestId);
                                }

                            }
                        },
                        new ExtensionConflictResponseCallback() {
                            @Override
                            public void onAckReceived(
                                    ExtensionConflictResponse extensionConflictResponse, int status,
                                    int requestId, ErrorResponse errorResponse) {

                                if (errorResponse != null) {
                                    MeshStringUtils.reportErrorStatus(errorResponse, 0,
                                            264, requestId);
                                }
                                else if (extensionConflictResponse != null) {

                                    final Message msg = MeshStringUtils.obtainMeshMessage(264);

                                    // Each conflict in the response is copied field by field into
                                    // a new ExtensionConflict, keeping device id, proposed opcode
                                    // and extension hash.
                                    List<ExtensionConflict> conflict = new ArrayList<>();

                                    // Receivers must read these keys with exactly the spelling
                                    // used here.
                                    final Bundle b = MeshStringUtils.bundleWithInt("ExtentionStatus", status);
                                    b.putString("ExtentionStatusUrl", extensionConflictResponse.getStatusUrl());


                                    for (int count = 0; count < extensionConflictResponse.getConflict().size(); count++){
                                        ExtensionConflict rrr = new ExtensionConflict();
                                        rrr.setDeviceId(extensionConflictResponse.getConflict().get(count).getDeviceId());
                                        rrr.setProposedOpCode(extensionConflictResponse.getConflict().get(count).getProposedOpCode());
                                        rrr.setExtensionHash(extensionConflictResponse.getConflict().get(count).getExtensionHash());
                                        conflict.add(rrr);

                                    }
                                    // The list is an ArrayList, so the cast to Serializable holds.
                                    b.putSerializable("ExtentionConflict", (Serializable) conflict);
                                    // The helper receives the bundle, the MESHREQUESTID key with
                                    // the request id, and message 264 to deliver.
                                    MeshStringUtils.sendMessageWithBundle(b, "MESHREQUESTID", requestId, msg, b);
                                }
                            }
                        });
            }
            catch (ApiException e) {
                throw new CloudApiException(e.getMessage());
            }
            break;
        case BLUETOOTH:
            // Over Bluetooth the unreversed hash bytes go out with the opcode and range; no
            // tracking id or message comes from this route.
            MeshOtaCommands.sendHashPacket(hashFinal, proposedOpCode, range);
            break;
        default:
            throw new IllegalStateException("No bearer selected.");
        }

    }

    
    /**
     * Sends a message to the specified device id. On the cloud bearer the opcode is
     * registered as a response opcode first.
     *
     * @param deviceId Device Id to send message to.
     * @param opcode Opcode to send data to.
     * @param data Up to 9 bytes of data to send, or up to 10 bytes for opcodes up to 0xFF.
     */
    public static void sendMessage(final int deviceId, final int opcode, final byte[] data) {
                
           // Checks run in this order: device id, null data, data length, then opcode range, so a
           // too-long payload is reported before a bad opcode.
           MeshMessageHelper.checkDeviceId(deviceId);
          if (data == null) {
                throw new IllegalArgumentException("Data can't be null.");
            }
          int maximumDataLength;
            // For example, opcode 0x8001 allows 9 data bytes, while 0x7F allows 10.
            if (opcode > 0xFF) {
                maximumDataLength = 9;
            }
            else {
                maximumDataLength = 10;
            }

          if (data.length > maximumDataLength) {
                throw new IllegalArgumentException("Data length must not be greater than " + maximumDataLength);
            }
            if ((opcode < 0x0000) || (opcode >= 0x0080 && opcode <= 0x7FFF) ||     (opcode > 0xFFFF))
                {
                throw new IllegalArgumentException("Valid opcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
                }

          MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
            switch (bearer) {
                case CLOUD:
                    MeshService.getInstance().ensureCloudReady();
                    IssueExtendedOpcodeMessageRequest opcodeMessage = new IssueExtendedOpcodeMessageRequest();
                    opcodeMessage.setOpcode(opcode & 0xFFFF);
                    opcodeMessage.setPayload(Base64.encodeToString(data, Base64.NO_WRAP));
               
                    try {
                        RegisterResponseOpcodesRequest registerRequest = new RegisterResponseOpcodesRequest();
                        registerRequest.setProposedOpCode(opcode);
                        registerRequest.setRange(1);
                    
                        // The opcode is first registered as a response opcode with range 1; the
                        // message is issued only when that registration is acknowledged without
                        // error.
                        meshConfigApi.registerForReponseOpcode(
                                MeshService.getInstance().getApplicationCode(),
                                String.valueOf(MeshService.getInstance().getTenantId()),
                                String.valueOf(MeshService.getInstance().getSiteId()),
                                String.valueOf(MeshService.getInstance().getMeshId()),
                                registerRequest,
                                new RequestSentCallback() {
                                    @Override
                                    public void onRequestSent(int status, int requestId, ErrorResponse errorResponse) {
                                        if (errorResponse != null) {
                                            // Every failure in this chain, whether in sending,
                                            // acknowledging or issuing, is reported as message
                                            // 266.
                                            MeshStringUtils.reportErrorStatus(errorResponse, 0,
                                             266,requestId);
                                        }
                                    }
                                },
                                new RegisterRespOpcodesResponseCallback() {
                                    @Override
                                    public void onAckReceived(RegisterRespOpcodesResponse confirmationMessage, int status, int requestId, ErrorResponse errorResponse) {
                                        if (errorResponse != null) {
                                            MeshStringUtils.reportErrorStatus(errorResponse, 0,
                                             266, requestId);
                                        }
                                        else {
                                            // Device id, opcode and data come from the final
                                            // parameters this callback captures.
                                            sendExtendedOpcode(deviceId, opcode, data);
                                    }
                                }
                                    
                                }
                        );
                    }
                    catch (ApiException e) {
                        throw new CloudApiException(e.getMessage());
                    }
                    // Returns before the message is issued; nothing reports success to the caller
                    // on the cloud route.
                    break;
                case BLUETOOTH:
                    // Over Bluetooth the message is sent directly, with no registration step.
                    MeshOtaCommands.sendDataPacket(deviceId, opcode, data);
                    break;
                    default:
                        throw new IllegalStateException("No bearer selected.");
                }
    }

}
