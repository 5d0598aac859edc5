/*
 * Wraps one user-info reply: the status fields result, errCode and errMsg, an imagePath, a
 * top-level HEAD_ICON, and a nested UserInfoVo in data that holds the user's profile. All
 * accessors are plain and unchecked, so data stays null until setData is called.
 */
package com.telnonor.unicom.vo.mine;

public class UserInfoListVo {
	private String result;
	private String errCode;
	private String errMsg;
	private String imagePath;
	private UserInfoVo data;
	/**
	 * Separate from data.HEAD_ICON; the two fields are independent, and setting one leaves the
	 * other unchanged.
	 */
	private String HEAD_ICON;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public UserInfoVo getData() {
		return data;
	}

	public void setData(UserInfoVo data) {
		this.data = data;
	}

	public String getHEAD_ICON() {
		return HEAD_ICON;
	}

	public void setHEAD_ICON(String hEAD_ICON) {
		HEAD_ICON = hEAD_ICON;
	}

	/**
	 * Non-static inner class, so a UserInfoVo needs an enclosing UserInfoListVo; build it as
	 * outer.new UserInfoVo() before passing it to setData.
	 */
	public class UserInfoVo {
		private String HEAD_ICON;
		private String MOBILE;
		private String NICK_NAME;
		private String SEX;
		/**
		 * AREA and AREA_ID are set by separate setters and are not derived from each other.
		 */
		private String AREA;
		private String ADDRESS;
		private String AREA_ID;
		private String ID;

		public String getHEAD_ICON() {
			return HEAD_ICON;
		}

		public void setHEAD_ICON(String hEAD_ICON) {
			HEAD_ICON = hEAD_ICON;
		}

		public String getMOBILE() {
			return MOBILE;
		}

		public void setMOBILE(String mOBILE) {
			MOBILE = mOBILE;
		}

		public String getNICK_NAME() {
			return NICK_NAME;
		}

		public void setNICK_NAME(String nICK_NAME) {
			NICK_NAME = nICK_NAME;
		}

		public String getSEX() {
			return SEX;
		}

		public void setSEX(String sEX) {
			SEX = sEX;
		}

		public String getAREA() {
			return AREA;
		}

		public void setAREA(String aREA) {
			AREA = aREA;
		}

		public String getADDRESS() {
			return ADDRESS;
		}

		public void setADDRESS(String aDDRESS) {
			ADDRESS = aDDRESS;
		}

		public String getAREA_ID() {
			return AREA_ID;
		}

		public void setAREA_ID(String aREA_ID) {
			AREA_ID = aREA_ID;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}
	}
}
