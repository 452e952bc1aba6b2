/*
 * GroupPhoto with one extra exposed field: the group UUID read from group_uuid.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.GroupPhoto;

public class GroupUuidRecord extends GroupPhoto
{
	@Expose
	@SerializedName("group_uuid")
	public String groupUuid;
}
