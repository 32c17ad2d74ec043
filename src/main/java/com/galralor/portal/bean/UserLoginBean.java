package com.galralor.portal.bean;

import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.UserEntity;
import com.galralor.portal.db.util.UserDao;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

/**
 * Answer of the login calls (user/validateCodeLogin, user/thirdLogin, user/bindOpenId), parsed
 * with fastjson. data has the same keys as AutoLoginBean.DataBean.
 */
public class UserLoginBean {

    private int errorCode;
    private String msg;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Stores the signed-in user: the UserEntity row for this id (reused or new, copied as
     * AutoLoginRunnable does), phone, id and token in SPreferHelper, and the OkGo common headers.
     * Does nothing when the answer has no data (a failed login).
     */
    public void saveDatabase() {
        if (data == null || data.id == null) return;
        UserEntity user = UserDao.INSTANCE.queryByUserId(data.id);
        if (user == null) user = new UserEntity();
        user.userId = data.id;
        user.deviceIdentifier = data.deviceIdentifier;
        user.wechatOpenid = data.wechatOpenid;
        user.qqOpenid = data.qqOpenid;
        user.alipayOpenid = data.zhifubaoOpenid;
        user.avatar = data.avatar;
        user.email = data.email;
        user.isNewUser = data.isNewUser;
        user.lastLoginIp = data.lastLoginIp;
        user.loginState = data.loginState;
        user.nickName = data.nickname;
        user.realName = data.realName;
        user.phone = data.phone;
        user.score = data.score;
        user.sex = data.sex;
        user.signature = data.signature;
        user.createTime = data.createTime;
        user.updateTime = data.updateTime;
        user.userLevel = data.userLevel;
        user.isDelete = data.isDelete;
        user.token = data.token;
        UserDao.INSTANCE.put(user);
        SPreferHelper.getInstance().setPhone(data.phone).setUserId(data.id).setUserToken(data.token);
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("userId", data.id));
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("token", data.token));
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("platform", "android"));
    }

    /**
     * Public fields named as the JSON keys; fastjson fills them directly.
     */
    public static class DataBean {
        public String id;
        public String phone;
        public String token;
        public String wechatOpenid;
        public String qqOpenid;
        public String zhifubaoOpenid;
        public String nickname;
        public String realName;
        public String email;
        public String avatar;
        public String signature;
        public String deviceIdentifier;
        public String lastLoginIp;
        public String createTime;
        public String updateTime;
        public double score;
        public int sex;
        public int userLevel;
        public int loginState;
        public boolean isNewUser;
        public boolean isDelete;
    }
}
