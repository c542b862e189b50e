/*
 * Public-field address record for one front server, grouped under an AccountInfo.
 */
package com.melnero.gpad.trade.data.model;

/**
 * 券商交易前置机地址（1003 应答，保存于 trader_attributes.xml）。
 */
public final class ServerAddr {

    public String addr;
    public short port;
    public byte ispType;
    public byte addrType;

    /** 运营商类型 0 表示不分运营商的默认地址。 */
    public boolean isDefault() {
        return ispType == 0;
    }
}
