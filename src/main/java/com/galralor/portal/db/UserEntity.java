/*
 * Plain data object holding a user's profile, login details and account flags. UserEntity_
 * describes it to ObjectBox and UserEntityCursor writes it.
 */
package com.galralor.portal.db;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class UserEntity {

    /**
     * This is 0 on a new object. UserEntityCursor.put stores the id assigned by the store back
     * into this field.
     */
    @Id
    public long _id;

    /**
     * 手机号
     */
    public String phone;

    /**
     * 用户id
     */
    public String userId;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 真实姓名
     */
    public String realName;

    /**
     * 电子邮箱
     */
    public String email;

    /**
     * 用户头像
     */
    public String avatar;


    /**
     * 性别
     */
    public int sex;

    /**
     * 微信openid
     */
    public String wechatOpenid;

    /**
     * QQ 登入openid
     */
    public String qqOpenid;

    /**
     * 支付宝openid
     */
    public String alipayOpenid;

    /**
     * 积分
     */
    public double score;

    /**
     * 签名
     */
    public String signature;

    /**
     * 用户等级
     */
    public int userLevel;

    /**
     * 用户登录状态
     */
    public int loginState;

    /**
     * （手机、电脑、浏览器）设备信息
     */
    public String deviceIdentifier;

    /**
     * 用户登录ip
     */
    public String lastLoginIp;

    /**
     * 是否为首次登录
     */
    public boolean isNewUser;

    /**
     * 是否已被删除
     */
    public boolean isDelete;

    /**
     * 注册时间
     */
    public String createTime;

    /**
     * 上次更新信息时间
     */
    public String updateTime;

    /**
     * Stored as a string property like the others. When it is null, put sends it with property id
     * 0 and writes nothing for it.
     */
    public String token;
}
