package com.solrevik.patient.model;

public class OrderListData{

	public Demand Demand;

	public Demand getDemand() {
		return Demand;
	}

	public void setDemand(Demand demand) {
		this.Demand = demand;
	}

	public static class Demand {

		public String cityCode;

		public String createtime;

		public String demandId;

		public String demandTag;

		public String demandTime;

		public String docMemberId;

		public String lbsX;

		public String lbsY;

		public String memo;

		public String orderNo;

		public String orderTime;

		public String patMemberId;

		public String status;

		public String updateTime;

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getDemandId() {
			return demandId;
		}

		public void setDemandId(String demandId) {
			this.demandId = demandId;
		}

		public String getDemandTag() {
			return demandTag;
		}

		public void setDemandTag(String demandTag) {
			this.demandTag = demandTag;
		}

		public String getDemandTime() {
			return demandTime;
		}

		public void setDemandTime(String demandTime) {
			this.demandTime = demandTime;
		}

		public String getDocMemberId() {
			return docMemberId;
		}

		public void setDocMemberId(String docMemberId) {
			this.docMemberId = docMemberId;
		}

		public String getLbsX() {
			return lbsX;
		}

		public void setLbsX(String lbsX) {
			this.lbsX = lbsX;
		}

		public String getLbsY() {
			return lbsY;
		}

		public void setLbsY(String lbsY) {
			this.lbsY = lbsY;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

		public String getPatMemberId() {
			return patMemberId;
		}

		public void setPatMemberId(String patMemberId) {
			this.patMemberId = patMemberId;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

	}
}
