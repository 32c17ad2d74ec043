/*
 * Implements Runnable with an empty run, so running it does nothing.
 */
package com.galralor.portal.opensdk.wechat;

public class WechatLogin implements Runnable {

    @Override
    public void run() {
    }
}
