/*
 * Plain public-field record for one trader, looked up by name through TradeSession.
 */
package com.melnero.gpad.trade.data.model;

import java.util.HashMap;
import java.util.Vector;

/**
 * 券商信息：名称、标识、属性（"4" 手机登录方式，"5" 附加认证方式）与前置机地址。
 */
public final class AccountInfo {

    public String name;
    public char symbol;
    public HashMap<String, String> attributes;
    public Vector serverAddrs;
}
