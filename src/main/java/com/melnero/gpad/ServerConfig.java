/*
 * Constant server endpoints, refresh interval choices in seconds and default index codes.
 */
package com.melnero.gpad;

// 服务器配置
public interface ServerConfig {

	String[] serverAddresses = {//
	"203.0.113.1:12346", //
			"203.0.113.2:12346", //
			"203.0.113.3:12346", //
			"203.0.113.4:12346", //
	};

	/**
	 * Rows hold index, quote and trade refresh choices, indexed by the GlobalState selectors.
	 */
	int refreshOptions[][] = { //
			{ 5, 10, 15, 20 }, //
			{ 5, 10, 15, 20 }, //
			{ 5, 10, 15, 20 } }; //
	
	String[] indexCodes={"SH000001","SZ399001","SH601519"};
}
