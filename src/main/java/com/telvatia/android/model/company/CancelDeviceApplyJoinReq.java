/*
 * Plain data holder with five request fields, each read and written through a plain getter and
 * setter, with no checks on the values.
 */
package com.telvatia.android.model.company;

public class CancelDeviceApplyJoinReq {

	/**
	 * Starts as "1", so a new request carries that value unless setApplicationType replaces it.
	 */
	private String applicationType = "1";

	private String approvalStatus;

	private int machineApproveId;

	private String ownerId;

	private String remark;

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public int getMachineApproveId() {
		return machineApproveId;
	}

	public void setMachineApproveId(int machineApproveId) {
		this.machineApproveId = machineApproveId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
