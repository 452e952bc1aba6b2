package com.calterex.csrmesh2;

import app.mesh.util.MeshStringUtils;
import android.os.Bundle;
import android.os.Message;

import com.calterex.csrmesh2.data.GatewayFileInfo;
import com.calterex.csrmesh2.data.Site;
import com.calterex.csrmesh2.data.SiteInfo;
import com.calterex.csrmesh2.data.Tenant;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshConfigApi;
import com.calterex.internal.mesh.client.api.MeshConfigModelApi;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceRequest;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponse;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.CreateFileRequest;
import com.calterex.internal.mesh.client.api.model.CreateFileResponse;
import com.calterex.internal.mesh.client.api.model.CreateFileResponseCallback;
import com.calterex.internal.mesh.client.api.model.CreateSiteRequest;
import com.calterex.internal.mesh.client.api.model.CreateSiteResponse;
import com.calterex.internal.mesh.client.api.model.CreateSiteResponseCallback;
import com.calterex.internal.mesh.client.api.model.CreateTenantRequest;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponse;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetFileResponse;
import com.calterex.internal.mesh.client.api.model.GetFileResponseCallback;
import com.calterex.internal.mesh.client.api.model.GetSitesResponse;
import com.calterex.internal.mesh.client.api.model.GetSitesResponseCallback;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponse;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.SiteInfoObject;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponse;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponse;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.UpdateSiteInfoRequest;
import com.calterex.internal.mesh.client.api.model.UpdateTenantInfoRequest;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.calterex.internal.mesh_le.ByteUtils;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides access to CloudApi functions
 */
public class ConfigCloudApi {

	/**
	 * configApi serves the tenant, site, file and blacklist calls. configModelApi is only used by
	 * blacklistDeviceStateRequest.
	 */
	public static final MeshConfigApi configApi = new MeshConfigApi();
	/**
	 * These request objects are shared by every call of the same kind. Each call overwrites their
	 * name, state and, for sites, mesh list before sending, so two calls made at once from
	 * different threads write into the same object.
	 */
	public static final CreateTenantRequest createTenantRequest = new CreateTenantRequest();
	public static final UpdateTenantInfoRequest updateTenantRequest = new UpdateTenantInfoRequest();

	public static final CreateSiteRequest createSiteRequest = new CreateSiteRequest();
	public static final UpdateSiteInfoRequest updateSiteRequest = new UpdateSiteInfoRequest();

	public static final CreateFileRequest createFileRequest = new CreateFileRequest();
	public static final MeshConfigModelApi configModelApi = new MeshConfigModelApi();

	/**
	 * The constant order is part of the contract. Create and update calls convert by ordinal(), so
	 * ACTIVE, INACTIVE and DELETED must line up with the request StateEnum constants. Responses
	 * are converted back by name, so the constant names must match the cloud's state strings,
	 * ignoring case.
	 */
	public enum TenantState {
		ACTIVE, INACTIVE, DELETED
	}

	public enum SiteState {
		ACTIVE, INACTIVE, DELETED
	}

	/**
	 * Sent to the cloud as "find_all" or "query_by_name". Any value other than FIND_ALL becomes
	 * "query_by_name".
	 */
	public enum QueryType {
		FIND_ALL, QUERY_BY_NAME
	}

	/**
	 * Creates a {@link com.calterex.csrmesh2.data.Tenant tenant} object in the
	 * cloud. The assigned tenant ID is delivered to the {@link MeshService}
	 * handler.
	 *
	 * @param name The tenant name.
	 * @param state The tenant state (see {@link TenantState}).
	 * @return The request ID.
	 */
	public static int createTenant(String name, TenantState state) {
		// A new tenant may only start as ACTIVE or INACTIVE. DELETED is rejected before the shared
		// request is touched.
		if (state == TenantState.DELETED) {
			throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
		}

		createTenantRequest.setName(name);
		// Converted by position, not by name: INACTIVE has ordinal 1 and becomes
		// StateEnum.values()[1]. Reordering either enum changes the state sent without any error.
		createTenantRequest.setState(CreateTenantRequest.StateEnum.values()[state.ordinal()]);
		try {
			// The request ID is returned at once, and the outcome arrives later in the callback.
			// On success the callback posts message 501 to the MeshService handler, and an error
			// is reported under the same code. When neither an error nor a result arrives, nothing
			// is posted.
			return configApi.createTenant(MeshService.getInstance().getApplicationCode(), createTenantRequest, new CreateTenantResponseCallback() {
				@Override
				public void onAckReceived(CreateTenantResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
					// The second argument is the position where the blacklist calls pass the
					// device ID. A tenant request concerns no device, so 0 is passed.
					if (e != null) {
						MeshStringUtils.reportErrorStatus(e, 0, 501, requestId);
					} else if (result != null) {
						Bundle data = new Bundle();
						data.putString("TENANTID", result.getTenantId());
						data.putInt("MESHREQUESTID", requestId);
						data.putInt("CLOUDSTATUSCODE", cloudStatusC);
						Message message = MeshService.getInstance().getHandler().obtainMessage(501);
						message.setData(data);
						message.sendToTarget();
					}
				}
			});
		} catch (ApiException e) {
			// Only the message of the ApiException is kept. The method declares no checked
			// exception, so CloudApiException reaches callers unchecked.
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Creates a {@link com.calterex.csrmesh2.data.Tenant tenant} object in the
	 * cloud under the given tenant ID. The assigned tenant ID is delivered to
	 * the {@link MeshService} handler.
	 *
	 * @param tenantId The tenant ID.
	 * @param name The tenant name.
	 * @param state The tenant state (see {@link TenantState}).
	 * @return The request ID.
	 */
	public static int createTenant(String tenantId, String name, TenantState state) {
		// This overload lets the caller choose the tenant ID. The ID read from the response is
		// still the one delivered under TENANTID.
		MeshService.getInstance().ensureCloudReady();
		if (state == TenantState.DELETED) {
			throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
		}

		createTenantRequest.setName(name);
		createTenantRequest.setState(CreateTenantRequest.StateEnum.values()[state.ordinal()]);
		try {
			return configApi.createTenant(MeshService.getInstance().getApplicationCode(), tenantId, createTenantRequest,
					new CreateTenantResponseCallback() {
						@Override
						public void onAckReceived(CreateTenantResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, 0, 501, requestId);
							} else if (result != null) {
								Bundle data = new Bundle();
								data.putString("TENANTID", result.getTenantId());
								data.putInt("MESHREQUESTID", requestId);
								data.putInt("CLOUDSTATUSCODE", cloudStatusC);
								Message message = MeshService.getInstance().getHandler().obtainMessage(501);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Updates an existing tenant in the cloud. The updated
	 * {@link com.calterex.csrmesh2.data.Tenant tenant} object is delivered to the
	 * {@link MeshService} handler.
	 *
	 * @param tenantId The tenant ID
	 * @param name The tenant name.
	 * @param state The tenant state (see {@link TenantState}).
	 * @return The request ID.
	 */
	public static int updateTenant(String tenantId, String name, TenantState state) {
		MeshService.getInstance().ensureCloudReady();
		updateTenantRequest.setName(name);
		// Unlike the create calls, update accepts DELETED and sends it as the third StateEnum
		// constant.
		updateTenantRequest.setState(UpdateTenantInfoRequest.StateEnum.values()[state.ordinal()]);
		try {
			return configApi.updateTenant(MeshService.getInstance().getApplicationCode(), tenantId, updateTenantRequest,
					new TenantInfoResponseCallback() {
						@Override
						public void onAckReceived(TenantInfoResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, 0, 504, requestId);
							} else if (result != null) {
								Bundle data = new Bundle();
								// The state string from the cloud is upper-cased and looked up by
								// name, so "inactive" becomes INACTIVE. A string matching no
								// constant makes valueOf throw IllegalArgumentException inside the
								// callback, and no message is posted.
								data.putParcelable("TENANTOBJECT", new Tenant(result.getName(), result.getTenantId(),
										TenantState.valueOf(result.getState().toUpperCase())));
								data.putInt("MESHREQUESTID", requestId);
								data.putInt("CLOUDSTATUSCODE", cloudStatusC);
								Message message = MeshService.getInstance().getHandler().obtainMessage(504);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Deletes an existing tenant from the cloud. The tenant ID is delivered
	 * to the {@link MeshService} handler once the request completes.
	 *
	 * @param tenantId The tenant ID.
	 * @return The request ID.
	 */
	public static int deleteTenant(String tenantId) {
		MeshService.getInstance().ensureCloudReady();
		try {
			// A delete returns no body, so the success message is built from the tenantId captured
			// from the argument rather than from a response.
			return configApi.deleteTenant(MeshService.getInstance().getApplicationCode(), tenantId, new RequestCompleteCallback() {
				@Override
				public void onRequestCompleted(int cloudStatusC, int requestId, ErrorResponse e) {
					if (e != null) {
						MeshStringUtils.reportErrorStatus(e, 0, 503, requestId);
					} else {
						Bundle data = new Bundle();
						data.putString("TENANTID", tenantId);
						data.putInt("MESHREQUESTID", requestId);
						data.putInt("CLOUDSTATUSCODE", cloudStatusC);
						Message message = MeshService.getInstance().getHandler().obtainMessage(503);
						message.setData(data);
						message.sendToTarget();
					}
				}
			});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Retrieves a tenant from the cloud. The requested
	 * {@link com.calterex.csrmesh2.data.Tenant tenant} object is delivered to the
	 * {@link MeshService} handler.
	 *
	 * @param tenantId The tenant ID.
	 * @return The request ID.
	 */
	public static int getTenantInfo(String tenantId) {
		MeshService.getInstance().ensureCloudReady();
		try {
			return configApi.getTenantInfo(MeshService.getInstance().getApplicationCode(), tenantId, new TenantInfoResponseCallback() {
				@Override
				public void onAckReceived(TenantInfoResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
					if (e != null) {
						MeshStringUtils.reportErrorStatus(e, 0, 502, requestId);
					} else if (result != null) {
						Bundle data = new Bundle();
						data.putParcelable("TENANTOBJECT", new Tenant(result.getName(), result.getTenantId(),
								TenantState.valueOf(result.getState().toUpperCase())));
						data.putInt("MESHREQUESTID", requestId);
						data.putInt("CLOUDSTATUSCODE", cloudStatusC);
						Message message = MeshService.getInstance().getHandler().obtainMessage(502);
						message.setData(data);
						message.sendToTarget();
					}
				}
			});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Retrieves a list of tenants from the cloud, either all of them
	 * (find_all) or those with a given name (query_by_name). The array of
	 * {@link com.calterex.csrmesh2.data.Tenant tenant} objects is delivered to the
	 * {@link MeshService} handler.
	 *
	 * @param queryType FIND_ALL to fetch all tenants or QUERY_BY_NAME to fetch
	 *            the tenants with a specific name.
	 * @param tenantname fetch a tenant with given name
	 * @param state applies filter on the fetched tenants with state.
	 * @param pageNo index of page to fetch
	 * @param pageSize number of tenants to fetch
	 * @param maximumResults indicates the maximum number of results for this
	 *            request
	 * @return request id
	 */
	public static int getTenants(QueryType queryType, String tenantname, TenantState state, Integer pageNo, Integer pageSize, Integer maximumResults) {
		MeshService.getInstance().ensureCloudReady();
		try {
			String query = queryType == QueryType.FIND_ALL ? "find_all" : "query_by_name";

			// state.toString() sends the enum name, for example "ACTIVE", so state must not be
			// null. pageNo, pageSize and maximumResults are passed through as given, nulls
			// included.
			return configApi.getTenants(MeshService.getInstance().getApplicationCode(), query, tenantname, state.toString(), pageNo, pageSize,
					maximumResults, new GetTenantsResponseCallback() {
						@Override
						public void onAckReceived(GetTenantsResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, 0, 500, requestId);
							} else if (result != null) {
								Bundle data = new Bundle();
								// The tenant array keeps the cloud's order. An empty list yields
								// an empty array, which is still posted.
								int noOftenants = result.getTenants().size();
								Tenant[] tenantList = new Tenant[noOftenants];
								for (int i = 0; i < noOftenants; i++) {
									TenantInfoResponse tenantInfoResponse = result.getTenants().get(i);
									Tenant tenant = new Tenant(tenantInfoResponse.getName(), tenantInfoResponse.getTenantId(),
											TenantState.valueOf(tenantInfoResponse.getState().toUpperCase()));
									tenantList[i] = tenant;
								}
								data.putParcelableArray("TENANTLIST", tenantList);
								// Paging values are only put when the cloud returns them, so
								// receivers must check containsKey. Bundle.getInt on an absent key
								// gives 0.
								if (result.getPage() != null) {
									data.putInt("PAGENO", result.getPage());
								}
								if (result.getPageSize() != null) {
									data.putInt("PAGESIZE", result.getPageSize());
								}
								if (result.getMaximumResults() != null) {
									data.putInt("MAXRESULTS", result.getMaximumResults());
								}
								data.putInt("MESHREQUESTID", requestId);
								data.putInt("CLOUDSTATUSCODE", cloudStatusC);
								Message message = MeshService.getInstance().getHandler().obtainMessage(500);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Creates a site with the given name, state and meshes. The tenant ID and
	 * the newly assigned site ID are delivered to the {@link MeshService}
	 * handler.
	 *
	 * @param tenantId
	 * @param siteName
	 * @param state
	 * @param siteList
	 * @return request id
	 */
	public static int createSite(String tenantId, String siteName, SiteState state, List<SiteInfo> siteList) {
		if (state == SiteState.DELETED) {
			throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
		}

		try {
			createSiteRequest.setName(siteName);
			createSiteRequest.setState(CreateSiteRequest.StateEnum.values()[state.ordinal()]);
			// Each SiteInfo becomes one SiteInfoObject, in the same order. An empty siteList sends
			// an empty mesh list. A null siteList throws NullPointerException before any request
			// is sent.
			List<SiteInfoObject> sInfoList = new ArrayList<>();
			for (SiteInfo site : siteList) {
				SiteInfoObject sInfo = new SiteInfoObject();
				sInfo.setGatewaysUuid(site.gatewayUuids);
				sInfo.setMeshId(site.meshId);
				sInfoList.add(sInfo);
			}
			createSiteRequest.setMeshes(sInfoList);

			// Message 506 carries the tenantId from the argument and the site ID assigned by the
			// cloud.
			return configApi.createSite(MeshService.getInstance().getApplicationCode(), tenantId, createSiteRequest, new CreateSiteResponseCallback() {
				@Override
				public void onAckReceived(CreateSiteResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
					if (e != null) {
						MeshStringUtils.reportErrorStatus(e, 0, 506, requestId);
					} else if (result != null) {
						Bundle data = new Bundle();
						data.putString("TENANTID", tenantId);
						data.putString("SITEID", result.getSiteId());
						data.putInt("MESHREQUESTID", requestId);
						data.putInt("CLOUDSTATUSCODE", cloudStatusC);
						Message message = MeshService.getInstance().getHandler().obtainMessage(506);
						message.setData(data);
						message.sendToTarget();
					}
				}
			});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Creates a site under the given site ID with the given name, state and
	 * meshes. The tenant ID and the site ID are delivered to the
	 * {@link MeshService} handler.
	 *
	 * @param tenantId
	 * @param siteId
	 * @param siteName
	 * @param state
	 * @param siteList
	 * @return request id
	 */
	public static int createSite(String tenantId, String siteId, String siteName, SiteState state, List<SiteInfo> siteList) {
		MeshService.getInstance().ensureCloudReady();
		if (state == SiteState.DELETED) {
			throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
		}

		try {
			createSiteRequest.setName(siteName);
			createSiteRequest.setState(CreateSiteRequest.StateEnum.values()[state.ordinal()]);
			List<SiteInfoObject> sInfoList = new ArrayList<>();
			for (SiteInfo site : siteList) {
				SiteInfoObject sInfo = new SiteInfoObject();
				sInfo.setGatewaysUuid(site.gatewayUuids);
				sInfo.setMeshId(site.meshId);
				sInfoList.add(sInfo);
			}
			createSiteRequest.setMeshes(sInfoList);

			return configApi.createSite(MeshService.getInstance().getApplicationCode(), tenantId, siteId, createSiteRequest,
					new CreateSiteResponseCallback() {
						@Override
						public void onAckReceived(CreateSiteResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
							// These two checks are independent here. When both an error and a
							// result arrive, the error is reported and message 506 is posted as
							// well.
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, 0, 506, requestId);
							}
							if (result != null) {
								Bundle data = new Bundle();
								data.putString("TENANTID", tenantId);
								data.putString("SITEID", result.getSiteId());
								data.putInt("MESHREQUESTID", requestId);
								data.putInt("CLOUDSTATUSCODE", cloudStatusC);
								Message message = MeshService.getInstance().getHandler().obtainMessage(506);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Updates a site's name, state and meshes. The updated
	 * {@link com.calterex.csrmesh2.data.Site site} object is delivered to the
	 * {@link MeshService} handler.
	 *
	 * @param tenantId
	 * @param siteId
	 * @param siteName
	 * @param state
	 * @param siteList
	 * @return The request ID.
	 */
	public static int updateSite(String tenantId, String siteId, String siteName, SiteState state, List<SiteInfo> siteList) {
		MeshService.getInstance().ensureCloudReady();
		try {
			updateSiteRequest.setName(siteName);
			// Like updateTenant, this accepts DELETED. The mesh list is rebuilt from siteList on
			// every call.
			updateSiteRequest.setState(UpdateSiteInfoRequest.StateEnum.values()[state.ordinal()]);

			List<SiteInfoObject> sInfoList = new ArrayList<>();
			for (SiteInfo site : siteList) {
				SiteInfoObject sInfo = new SiteInfoObject();
				sInfo.setGatewaysUuid(site.gatewayUuids);
				sInfo.setMeshId(site.meshId);
				sInfoList.add(sInfo);
			}
			updateSiteRequest.setMeshes(sInfoList);

			return configApi.updateSite(MeshService.getInstance().getApplicationCode(), tenantId, siteId, updateSiteRequest,
					new SiteInfoResponseCallback() {
						@Override
						public void onAckReceived(SiteInfoResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, 0, 509, requestId);
							} else if (result != null) {
								Bundle data = new Bundle();
								data.putParcelable("SITEOBJECT", new Site(result.getName(), result.getSiteId(),
										SiteState.valueOf(result.getState().toUpperCase()), result.getMeshes()));
								data.putInt("MESHREQUESTID", requestId);
								data.putInt("CLOUDSTATUSCODE", cloudStatusC);
								Message message = MeshService.getInstance().getHandler().obtainMessage(509);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Deletes a site from the cloud. The tenant ID and site ID are delivered
	 * to the {@link MeshService} handler once the request completes.
	 *
	 * @param tenantId
	 * @param siteId
	 * @return The request ID.
	 */
	public static int deleteSite(String tenantId, String siteId) {
		MeshService.getInstance().ensureCloudReady();
		try {
			return configApi.deleteSite(MeshService.getInstance().getApplicationCode(), tenantId, siteId, new RequestCompleteCallback() {
				@Override
				public void onRequestCompleted(int cloudStatusC, int requestId, ErrorResponse e) {
					if (e != null) {
						MeshStringUtils.reportErrorStatus(e, 0, 508, requestId);
					} else {
						Bundle data = new Bundle();
						// Both IDs come from the arguments, because a delete response has no body.
						data.putString("TENANTID", tenantId);
						data.putString("SITEID", siteId);
						data.putInt("MESHREQUESTID", requestId);
						data.putInt("CLOUDSTATUSCODE", cloudStatusC);
						Message message = MeshService.getInstance().getHandler().obtainMessage(508);
						message.setData(data);
						message.sendToTarget();
					}
				}
			});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Retrieves a site from the cloud. The requested {@link Site site} object
	 * is delivered to the {@link MeshService} handler.
	 *
	 * @param tenantId
	 * @param siteId
	 * @return The request ID.
	 */
	public static int getSiteInfo(String tenantId, String siteId) {
		MeshService.getInstance().ensureCloudReady();
		try {
			return configApi.getSiteInfo(MeshService.getInstance().getApplicationCode(), tenantId, siteId, new SiteInfoResponseCallback() {
				@Override
				public void onAckReceived(SiteInfoResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
					if (e != null) {
						MeshStringUtils.reportErrorStatus(e, 0, 507, requestId);
					} else if (result != null) {
						Bundle data = new Bundle();
						data.putParcelable("SITEOBJECT", new Site(result.getName(), result.getSiteId(),
								SiteState.valueOf(result.getState().toUpperCase()), result.getMeshes()));
						data.putInt("MESHREQUESTID", requestId);
						data.putInt("CLOUDSTATUSCODE", cloudStatusC);
						Message message = MeshService.getInstance().getHandler().obtainMessage(507);
						message.setData(data);
						message.sendToTarget();
					}
				}
			});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Retrieves a list of sites of a tenant from the cloud, either all of them
	 * (find_all) or those with a given name (query_by_name). The array of
	 * {@link com.calterex.csrmesh2.data.Site site} objects is delivered to the
	 * {@link MeshService} handler.
	 *
	 * @param tenantId
	 * @param queryType
	 * @param name
	 * @param state
	 * @param pageNo index of page to fetch
	 * @param pageSize number of sites to fetch
	 * @param maximumResults indicates the maximum number of results for this
	 *            request
	 * @return The request ID.
	 */
	public static int getSites(String tenantId, QueryType queryType, String name, SiteState state, Integer pageNo, Integer pageSize, Integer maximumResults) {
		MeshService.getInstance().ensureCloudReady();
		try {
			String query = queryType == QueryType.FIND_ALL ? "find_all" : "query_by_name";

			return configApi.getSites(MeshService.getInstance().getApplicationCode(), tenantId, query, name, state.toString(), pageNo, pageSize, maximumResults,
					new GetSitesResponseCallback() {
						@Override
						public void onAckReceived(GetSitesResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, 0, 505, requestId);
							} else if (result != null) {
								Bundle data = new Bundle();
								// Sites are converted in the cloud's order with the same name
								// lookup as single sites. One unknown state string stops the whole
								// list from being posted.
								int noOfSites = result.getSites().size();
								Site[] siteList = new Site[noOfSites];
								for (int i = 0; i < noOfSites; i++) {
									SiteInfoResponse site = result.getSites().get(i);
									siteList[i] = new Site(site.getName(), site.getSiteId(), SiteState.valueOf(site.getState().toUpperCase()),
											site.getMeshes());
								}
								data.putParcelableArray("SITELIST", siteList);
								if (result.getPage() != null) {
									data.putInt("PAGENO", result.getPage());
								}
								if (result.getPageSize() != null) {
									data.putInt("PAGESIZE", result.getPageSize());
								}
								if (result.getMaximumResults() != null) {
									data.putInt("MAXRESULTS", result.getMaximumResults());
								}
								data.putInt("MESHREQUESTID", requestId);
								data.putInt("CLOUDSTATUSCODE", cloudStatusC);
								Message message = MeshService.getInstance().getHandler().obtainMessage(505);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Stores a new file in the cloud from the given contents. The tenant ID
	 * and the assigned {@link com.calterex.csrmesh2.data.GatewayFileInfo fileinfo}
	 * object are delivered to the {@link MeshService} handler.
	 *
	 * @param applicationCode
	 * @param siteId
	 * @param tenantId
	 * @param meshId
	 * @param create
	 * @param fileNamePattern
	 * @param mimeType
	 * @param configBlob
	 * @return The request ID.
	 */
	public static int createFile(String applicationCode, String siteId, String tenantId, String meshId, Boolean create, String fileNamePattern,
			String mimeType, byte[] configBlob) {
		MeshService.getInstance().ensureCloudReady();
		// ByteArrayInputStream wraps configBlob without copying it. A null configBlob throws
		// NullPointerException here, before the cloud readiness check has any effect on the
		// request.
		createFileRequest.setContent(new ByteArrayInputStream(configBlob));

		try {
			// The file calls take applicationCode from the caller instead of from MeshService,
			// unlike the tenant and site calls.
			return configApi.createFile(applicationCode, siteId, tenantId, meshId, create, fileNamePattern, mimeType, createFileRequest,
					new CreateFileResponseCallback() {
						@Override
						public void onAckReceived(CreateFileResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, 0, 516, requestId);
							} else if (result != null) {
								Bundle data = new Bundle();
								data.putString("TENANTID", tenantId);
								// revision and size are narrowed with intValue() for
								// GatewayFileInfo.
								data.putParcelable("GATEWAYFILEINFO", new GatewayFileInfo(result.getDeletePolicy(), result
										.getMimeType(), result.getRevision().intValue(), result.getSize().intValue()));
								data.putInt("MESHREQUESTID", requestId);
								data.putInt("CLOUDSTATUSCODE", cloudStatusC);
								Message message = MeshService.getInstance().getHandler().obtainMessage(516);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Deletes the files whose name matches the given pattern. The tenant ID is
	 * delivered to the {@link MeshService} handler once the request completes.
	 *
	 * @param applicationCode
	 * @param tenantId
	 * @param fileNamePattern
	 * @return The request ID.
	 */
	public static int deleteFile(String applicationCode, String tenantId, String fileNamePattern) {
		MeshService.getInstance().ensureCloudReady();
		try {
			return configApi.deleteFile(applicationCode, tenantId, fileNamePattern, new RequestCompleteCallback() {
				@Override
				public void onRequestCompleted(int cloudStatusC, int requestId, ErrorResponse e) {
					if (e != null) {
						MeshStringUtils.reportErrorStatus(e, 0, 517, requestId);
					} else {
						Bundle data = new Bundle();
						data.putString("TENANTID", tenantId);
						data.putInt("MESHREQUESTID", requestId);
						data.putInt("CLOUDSTATUSCODE", cloudStatusC);
						Message message = MeshService.getInstance().getHandler().obtainMessage(517);
						message.setData(data);
						message.sendToTarget();
					}
				}
			});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Retrieves file metadata. The tenant ID and the
	 * {@link com.calterex.csrmesh2.data.GatewayFileInfo fileinfo} object are
	 * delivered to the {@link MeshService} handler.
	 *
	 * @param applicationCode
	 * @param tenantId
	 * @param final_fileName_pattern
	 * @return The request ID.
	 */
	public static int getFileInfo(String applicationCode, String tenantId, String final_fileName_pattern) {
		MeshService.getInstance().ensureCloudReady();
		try {
			// Metadata comes back through CreateFileResponseCallback, in the same shape as after
			// createFile, but is posted as message 514.
			return configApi.getFileInfo(applicationCode, tenantId, final_fileName_pattern, new CreateFileResponseCallback() {
				@Override
				public void onAckReceived(CreateFileResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
					if (e != null) {
						MeshStringUtils.reportErrorStatus(e, 0, 514, requestId);
					} else if (result != null) {
						Bundle data = new Bundle();
						data.putString("TENANTID", tenantId);
						data.putParcelable("GATEWAYFILEINFO", new GatewayFileInfo(result.getDeletePolicy(), result.getMimeType(),
								result.getRevision().intValue(), result.getSize().intValue()));
						data.putInt("MESHREQUESTID", requestId);
						data.putInt("CLOUDSTATUSCODE", cloudStatusC);
						Message message = MeshService.getInstance().getHandler().obtainMessage(514);
						message.setData(data);
						message.sendToTarget();
					}
				}
			});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Retrieves file content. The tenant ID and the file content bytes are
	 * delivered to the {@link MeshService} handler.
	 *
	 * @param applicationCode
	 * @param tenantId
	 * @param final_fileName_pattern
	 * @return The request ID.
	 */

	public static int getFile(String applicationCode, String tenantId, String final_fileName_pattern) {
		MeshService.getInstance().ensureCloudReady();
		try {
			return configApi.getFile(applicationCode, tenantId, final_fileName_pattern, new GetFileResponseCallback() {
				@Override
				public void onAckReceived(GetFileResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
					if (e != null) {
						MeshStringUtils.reportErrorStatus(e, 0, 515, requestId);

					}
					// As in createSite with a site ID, this is not an else branch. An error report
					// and message 515 can both be produced for one response.
					if (result != null) {
						Bundle data = new Bundle();
						data.putString("TENANTID", tenantId);
						InputStream is = result.getContent();

						// The stream is read in chunks until it ends. If
						// reading throws, the stack trace is printed and the bundle still carries
						// GATEWAYFILE, set to null. A null content stream throws
						// NullPointerException here.
						byte[] array = null;
						try {
							ByteArrayOutputStream buffer = new ByteArrayOutputStream();
							byte[] chunk = new byte[4096];
							int n;
							while ((n = is.read(chunk)) != -1) {
								buffer.write(chunk, 0, n);
							}
							array = buffer.toByteArray();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						data.putByteArray("GATEWAYFILE", array);

						data.putInt("MESHREQUESTID", requestId);
						data.putInt("CLOUDSTATUSCODE", cloudStatusC);
						Message message = MeshService.getInstance().getHandler().obtainMessage(515);
						message.setData(data);
						message.sendToTarget();
					}
				}
			});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Requests the blacklist state of a device from the cloud. The state is
	 * delivered to the {@link MeshService} handler.
	 *
	 * @param deviceId The ID of the device.
	 * @return The request ID.
	 */

	public static int blacklistDeviceStateRequest(int deviceId) {
		MeshService.getInstance().ensureCloudReady();
		// The tenant, site and mesh IDs are read from MeshService at call time, so the request
		// targets the values current when the method is called.
		String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
		String siteId = MeshService.getInstance().getSiteId();
		String meshId = MeshService.getInstance().getMeshId();

		try {
			// There are two callbacks. The first fires once the request has been sent and only
			// reports errors. The second carries the answer. Both report errors under 520 together
			// with the device ID.
			return configModelApi.blacklistDeviceStateRequest(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId,
					String.valueOf(deviceId), new RequestSentCallback() {
						@Override
						public void onRequestSent(int statusCode, int requestId, ErrorResponse errorResponse) {
							if (errorResponse != null) {
								MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 520, requestId);
							}
						}
					}, new BlacklistDeviceStateResponseCallback() {
						@Override
						public void onAckReceived(BlacklistDeviceStateResponse result, int cloudStatusC, int requestId, ErrorResponse e) {
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, deviceId, 520, requestId);
							} else {
								// DeviceIdSrc lets the receiver match the answer to the device,
								// since several state requests can be outstanding.
								Bundle data = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
								data.putInt("DeviceIdSrc", deviceId);
								// The state is delivered as its ordinal, so receivers depend on
								// the declaration order of the response state enum.
								data.putInt("BLACKLISTSTATUSCODE", result.getState().ordinal());
								Message message = MeshService.getInstance().getHandler().obtainMessage(520);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Send a blacklist request to the cloud to change the blacklisting status
	 * of a device in the network.
	 *
	 * @param deviceId The ID of the device to blacklist.
	 * @param nonce The nonce used to generate the blacklist signature.
	 * @param resetKey The key used to generate the blacklist signature.
	 * @param timeToBlacklist
	 * @return The request ID
	 */
	public static int addDeviceToBlacklist(final int deviceId, long nonce, byte[] resetKey, int timeToBlacklist) {
		// The device ID is checked first, so an invalid ID throws before cloud readiness, the
		// nonce or the key are looked at.
		MeshMessageHelper.checkDeviceId(deviceId);

		MeshService.getInstance().ensureCloudReady();
		String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
		String siteId = MeshService.getInstance().getSiteId();
		String meshId = MeshService.getInstance().getMeshId();

		try {
			// The nonce always fills exactly 8 bytes, starting at offset 0.
			byte[] deviceNonce = new byte[8];
			ByteUtils.writeLong(nonce, deviceNonce, 0, 8, true);
			byte[] deviceHash;
			// Any failure inside hmacTruncate, including one caused by a null or unusable
			// resetKey, surfaces as IllegalArgumentException without the original cause.
			try {
				deviceHash = MeshSecurity.hmacTruncate(deviceNonce, resetKey, 8);
			} catch (Exception e) {
				throw new IllegalArgumentException("Invalid resetKey.");
			}

			if (deviceHash == null) {
				throw new IllegalArgumentException("Invalid deviceHash.");
			}

			// Each byte widens with sign extension, so the signature list holds values from -128
			// to 127. A byte 0xF0 is sent as -16, not 240.
			Integer[] signature = new Integer[deviceHash.length];
			for (int i = 0; i < deviceHash.length; i++) {
				signature[i] = (int) deviceHash[i];
			}

			BlacklistDeviceRequest body = new BlacklistDeviceRequest();
			body.setSignature(Arrays.asList(signature));

			// "add" passes timeToBlacklist through unchanged. removeDeviceFromBlacklist uses the
			// same endpoint with "cancel" and a time of 0.
			return configApi.blacklistDevice(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId, String.valueOf(deviceId), "add",
					timeToBlacklist, body, new RequestCompleteCallback() {
						@Override
						public void onRequestCompleted(int cloudStatusC, int requestId, ErrorResponse e) {
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, deviceId, 518, requestId);
							} else {
								Bundle data = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
								data.putInt("DeviceIdSrc", deviceId);

								Message message = MeshService.getInstance().getHandler().obtainMessage(518);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Send an unblacklist request to the cloud to remove a blacklisted device
	 * from the blocked devices list.
	 *
	 * @param deviceId The ID of the device to unblacklist.
	 * @param nonce The nonce used to generate the blacklist signature.
	 * @param resetKey The key used to generate the blacklist signature.
	 * @return The request ID
	 */
	public static int removeDeviceFromBlacklist(final int deviceId, long nonce, byte[] resetKey) {
		// Validation and signature steps match addDeviceToBlacklist. Only the action, the time and
		// the message code (519) differ.
		MeshMessageHelper.checkDeviceId(deviceId);

		MeshService.getInstance().ensureCloudReady();
		String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
		String siteId = MeshService.getInstance().getSiteId();
		String meshId = MeshService.getInstance().getMeshId();

		try {
			byte[] deviceNonce = new byte[8];
			ByteUtils.writeLong(nonce, deviceNonce, 0, 8, true);
			byte[] deviceHash;
			try {
				deviceHash = MeshSecurity.hmacTruncate(deviceNonce, resetKey, 8);
			} catch (Exception e) {
				throw new IllegalArgumentException("Invalid resetKey.");
			}

			if (deviceHash == null) {
				throw new IllegalArgumentException("Invalid deviceHash.");
			}

			Integer[] signature = new Integer[deviceHash.length];
			for (int i = 0; i < deviceHash.length; i++) {
				signature[i] = (int) deviceHash[i];
			}

			BlacklistDeviceRequest body = new BlacklistDeviceRequest();
			body.setSignature(Arrays.asList(signature));

			// The time is fixed at 0 for "cancel".
			return configApi.blacklistDevice(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId, String.valueOf(deviceId), "cancel", 0,
					body, new RequestCompleteCallback() {
						@Override
						public void onRequestCompleted(int cloudStatusC, int requestId, ErrorResponse e) {
							if (e != null) {
								MeshStringUtils.reportErrorStatus(e, deviceId, 519, requestId);
							} else {
								Bundle data = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
								data.putInt("DeviceIdSrc", deviceId);
								Message message = MeshService.getInstance().getHandler().obtainMessage(519);
								message.setData(data);
								message.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

}
