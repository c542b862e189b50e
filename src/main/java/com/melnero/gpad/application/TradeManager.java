package com.melnero.gpad.application;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.AppState;
import com.melnero.gpad.R;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.data.CryptoUtil;
import com.melnero.gpad.trade.data.Encryptor;
import com.melnero.gpad.trade.data.Packet;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeBuffer;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.model.AccountInfo;
import com.melnero.gpad.trade.data.model.AccountSummary;
import com.melnero.gpad.trade.data.model.AccountSummaryResult;
import com.melnero.gpad.trade.data.model.BankInfo;
import com.melnero.gpad.trade.data.model.CapitalInfo;
import com.melnero.gpad.trade.data.model.RecordData;
import com.melnero.gpad.trade.data.model.RecordWrapper;
import com.melnero.gpad.trade.data.model.ServerAddr;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public final class TradeManager {

    private Handler handler;
    private byte[] randomKey;
    private DecimalFormat priceFormat;
    private int decimalPlaces;
    private String accountName;
    private String phoneNumber;
    private String encryptKey;
    private String dictKey;

    String[] headerTitles = null;
    String[] headerKeys = null;
    String[][] cachedRecords = null;

    Vector tradeGroups = null;

    String[] summaryFieldCodes;

    PadApplication app;

    public TradeManager(PadApplication app) {
        this.headerKeys = null;
        this.headerTitles = null;
        this.cachedRecords = null;
        this.tradeGroups = null;
        this.summaryFieldCodes = new String[]{"1171", "1166", "1170", "1165",
                "1169", "1164", "1168", "1163", "1167", "1162", "1156", "1151",
                "1157", "1152", "1158", "1153", "1160", "1154", "1161", "1155"};

        this.dictChanged = false;

        this.app = app;
    }

    static int readAccountTypes(String text, RequestBuilder builder) {
        return parseAccountTypes(text, builder);
    }

    private void sendMessageWithArgs(int what, int value, Object obj) {
        if (handler != null) {
            hideProgress();
            Message message = handler.obtainMessage();
            message.arg1 = value;
            message.arg2 = 0;
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    private void sendMessage(int what, Object obj) {
        if (handler != null) {
            hideProgress();
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    static void sendQuietly(TradeManager manager, PendingRequest pendingRequest) {
        manager.sendRequestWithProgress(pendingRequest, false);
    }

    /**
     * Replaces the stored trade dictionary with the rows that follow {@code startRow}.
     */
    static void saveTradeDict(TradeManager manager, RequestBuilder requestBuilder, int startRow, String dictKey) {
        String sessionId = TradeSession.getTradeName();
        TradeDatabase.getInstance(manager.app).beginTransaction();
        try {
            TradeDatabase.getInstance(manager.app).deleteDict(sessionId);
            int rowCount = requestBuilder.getRowCount() - startRow - 1;
            String[] tableEntry = new String[]{sessionId, dictKey, "", "", ""};
            for (int i = 0; i < rowCount; i++) {
                String twoFieldsStr = requestBuilder.getField(i + startRow + 1, "1326");
                int index1 = twoFieldsStr.indexOf(",");
                String type = twoFieldsStr.substring(0, index1);

                String fields = twoFieldsStr.substring(index1 + 1);
                index1 = fields.indexOf(",");

                String rest = fields.substring(index1 + 1);
                int row = parseEntryCount(fields.substring(0, index1), rest);
                String values[] = new String[row];
                String keys[] = new String[row];
                for (int j = 0; j < row; j++) {
                    index1 = rest.indexOf("=");
                    int index2 = rest.indexOf(":");
                    int index3 = rest.indexOf(",");
                    values[j] = "";
                    keys[j] = "";
                    String key = rest.substring(0, index1);
                    values[j] = rest.substring(index1 + 1, index2);
                    keys[j] = key;
                    rest = rest.substring(index3 + 1);
                }

                tableEntry[2] = type;
                for (int u = 0; u < values.length; u++) {
                    tableEntry[3] = keys[u];
                    tableEntry[4] = values[u];
                    TradeDatabase.getInstance(manager.app).insertRow("trade_dict", tableEntry);
                }
            }
            TradeDatabase.getInstance(manager.app).setTransactionSuccessful();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TradeDatabase.getInstance(manager.app).endTransaction();
        }
    }

    private static int parseEntryCount(String countText, String entries) {
        int count = Integer.parseInt(countText);
        // every entry holds at least its "=" and ":" separators
        if (count < 0 || count > entries.length()) {
            throw new NumberFormatException("entry count out of range: " + count);
        }
        return count;
    }

    private void sendRequest(PendingRequest pendingRequest, int timeout) {
        if (handler != null) {
            notifyRefresh();
        }
        ActivityMonitor.getInstance().getScreenManager().sendTimedRequest(pendingRequest, timeout, true);
    }

    private void sendRequestWithProgress(PendingRequest pendingRequest, boolean showHint) {
        if (showHint && handler != null) {
            TextBuffer.flush();
            notifyRefresh();
        }
        ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingRequest, false);
    }

    private static int parseAccountTypes(String text, RequestBuilder builder) {
        int index = text.indexOf("\u000121000=");
        int count;
        if (index != -1) {
            index += 7;
            int valueBegin = index;
            int valueEnd = text.indexOf("\u0001", valueBegin);
            if (valueEnd != -1 && valueEnd > valueBegin) {
                count = UiUtils.parseIntSafe(text.substring(valueBegin, valueEnd).trim());
            } else {
                count = 0;
            }
        } else {
            count = 0;
        }
        if (count < 0 || count > text.length()) {
            count = 0;
        }
        String items[][] = new String[count][2];
        for (int i = 0; i < count; i++) {
            items[i][0] = builder.getField(i + 1, "1021");
            items[i][1] = builder.getField(i + 1, "1019");
        }
        TradeHelper.setTable(items);
        return count;
    }

    private void handleDictResult(ResponsePacket responsePacket) {
        RequestBuilder requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        int rowCount = requestBuilder.getRowCount();
        String items[][] = new String[rowCount][2];
        for (int i = 0; i < rowCount; i++) {
            items[i][0] = requestBuilder.getField(i, "1021");
            items[i][1] = requestBuilder.getField(i, "1019");
        }
        TradeHelper.setTable(items);
        sendMessageWithArgs(12065, 13006, null);
    }

    static void notifyLoginComplete(TradeManager manager) {
        manager.sendMessageWithArgs(11101, 13006, null);
    }

    private void handleNotice(ResponsePacket responsePacket) {
        Packet[] packets = responsePacket.getPackets();
        if (packets != null) {
            RequestBuilder responseBuilder = RequestBuilder.parse(packets[0].getPayload());
            if (!responseBuilder.isSuccess()) {
                sendError(responseBuilder.getErrorMessage());
            } else {
                String notices = responseBuilder.getField("2007");
                if (notices == null) {
                    throw new NullPointerException();
                } else {
                    String delimiter = ",";
                    if (delimiter.length() <= 0) {
                        throw new IllegalArgumentException();
                    }
                    ArrayList resultList = new ArrayList();
                    int length = notices.length();
                    int delimiterLength = delimiter.length();
                    for (int fromIndex = 0; ; ) {
                        int nextDelimiterIndex = notices.indexOf(delimiter, fromIndex);
                        if (nextDelimiterIndex < 0) {
                            nextDelimiterIndex = length;
                        }
                        resultList.add(notices.substring(fromIndex, nextDelimiterIndex)
                                .trim());
                        if (nextDelimiterIndex == length) {
                            break;
                        }
                        fromIndex = nextDelimiterIndex + delimiterLength;
                        if (fromIndex == length) {
                            resultList.add("");
                            break;
                        }
                    }

                    String notice;
                    if (resultList.size() > 1) {
                        StringBuilder noticeBuf = new StringBuilder();
                        for (int j = resultList.size() / 2, i = 0; i < j; i++) {
                            noticeBuf.append((String) resultList.get(i * 2));
                            noticeBuf.append((new StringBuilder(
                                    String.valueOf(app.getString(R.string.pleaseSendTo)))).append(" ").toString());
                            noticeBuf.append((String) resultList.get(i * 2 + 1));
                            noticeBuf.append(" \n");
                        }

                        notice = noticeBuf.toString();
                    } else {
                        notice = (new StringBuilder(String.valueOf((String) resultList.get(0)))).append("\n")
                                .toString();
                    }
                    String phoneNumber = responseBuilder.getField("1208").trim();
                    if (notice.length() > 0)
                        sendMessage(13056, new String[]{notice,
                                phoneNumber});
                }
            }
        }
    }

    private void handleValueResponse(ResponsePacket responsePacket) {
        RequestBuilder requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        String value = "0";
        if (requestBuilder.getRowCount() != 0) {
            value = requestBuilder.getField(0, "1061");
        }
        sendMessage(1111100, value);
    }

    private void handleTwoColumnTable(ResponsePacket responsePacket) {
        String headerKeys[] = {"1296", "1295"};
        RequestBuilder requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        int rowCount = requestBuilder.getRowCount();
        String items[][] = new String[rowCount][headerKeys.length];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < headerKeys.length; j++) {
                String code = requestBuilder.getField(i, headerKeys[j]);
                items[i][j] = code == null ? "--" : code;
            }
        }
        sendMessage(12059, items);
    }

    private void sendError(String s) {
        if (handler != null) {
            hideProgress();
            Message message = handler.obtainMessage();
            message.what = 112;
            message.obj = s;
            handler.sendMessage(message);
        }
    }

    private String formatNumber(String s) {
        double number;
        try {
            number = Double.valueOf(s.trim()).doubleValue();
        } catch (NumberFormatException e) {
            TextBuffer.flush();
            number = 0.0d;
        }
        return priceFormat.format(number);
    }

    private void handlePriceTable(ResponsePacket responsePacket) {
        String headerKeys[] = {"1006", "1005"};
        RequestBuilder requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        int rowCount = requestBuilder.getRowCount();
        String items[][] = new String[rowCount][headerKeys.length];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < headerKeys.length; j++) {
                String code = requestBuilder.getField(i, headerKeys[j]);
                items[i][j] = code == null ? "--" : code;
            }
        }
        sendMessage(12057, items);
    }

    private void handleNameList(ResponsePacket responsePacket) {
        RequestBuilder requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        int rowCount = requestBuilder.getRowCount();
        String items[] = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            items[i] = requestBuilder.getField(i, "1021");
            String log = (new StringBuilder(String.valueOf(items))).append(":")
                    .append(items[i]).append("1021").toString();
            TextBuffer.reset();
        }

        sendMessage(12011, TradeHelper.buildPairs(items));
    }

    private boolean dictChanged;

    private void handleDictUpdate(ResponsePacket responsePacket) {
        if (dictChanged) {
            String sessionId = TradeSession.getTradeName();
            TradeDatabase.getInstance(app).deleteDict(sessionId);

            Packet[] packets = responsePacket.getPackets();
            RequestBuilder requestBuilder = RequestBuilder
                    .parse(packets[0].getPayload());
            String[] tableEntry = new String[]{sessionId, dictKey, "",
                    "", ""};
            int rowCount = requestBuilder.getRowCount();

            for (int i = 0; i < rowCount; i++) {
                String twoFieldsStr = requestBuilder.getField(i, "1326");
                int index1 = twoFieldsStr.indexOf(",");
                String type = twoFieldsStr.substring(0, index1);

                String fields = twoFieldsStr.substring(index1 + 1);
                index1 = fields.indexOf(",");

                String rest = fields.substring(index1 + 1);
                int row = parseEntryCount(fields.substring(0, index1), rest);
                String values[] = new String[row];
                String keys[] = new String[row];
                for (int j = 0; j < row; j++) {
                    index1 = rest.indexOf("=");
                    int index2 = rest.indexOf(":");
                    int index3 = rest.indexOf(",");
                    values[j] = "";
                    keys[j] = "";
                    String key = rest.substring(0, index1);
                    values[j] = rest.substring(index1 + 1, index2);
                    keys[j] = key;
                    rest = rest.substring(index3 + 1);
                }

                tableEntry[2] = type;
                for (int u = 0; u < values.length; u++) {
                    tableEntry[3] = keys[u];
                    tableEntry[4] = values[u];
                    TradeDatabase.getInstance(app).insertRow("trade_dict",
                            tableEntry);
                }

            }

        }
        sendMessageWithArgs(12065, 13006, null);
    }

    final void notifyRefresh() {
        if (handler != null) {
            Message message = handler.obtainMessage();

            message.what = 111;
            handler.sendMessage(message);
        }
    }

    private void handleCapitalInfo(ResponsePacket responsePacket) {
        String[][] dict = TradeDatabase.getInstance(app).getDictFields(TradeSession.getTradeName(),
                "11105");

        String[] headerTitles;
        String headerKeys[];
        if (dict != null && dict.length > 0) {
            int count = dict.length;
            headerKeys = new String[count];
            headerTitles = new String[count];
            for (int i = 0; i < count; i++) {
                headerKeys[i] = dict[i][0];
                headerTitles[i] = dict[i][1];
            }
        } else {
            headerTitles = app.getResources().getStringArray(R.array.CAPITAL_INFO_ITEM_HEADERS);
            headerKeys = new String[]{"1028", "1077", "1078", "1065",
                    "1087"};
        }
        CapitalInfo.headerTitles = headerTitles;
        CapitalInfo.headerKeys = headerKeys;

        String[] records = null;
        String dataStr = "--";
        RequestBuilder requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        int rowCount = requestBuilder.getRowCount();
        Vector vector = new Vector(rowCount);
        for (int i = 0; i < rowCount; i++) {
            records = new String[headerTitles.length];

            for (int j = 0; j < headerTitles.length; j++) {
                records[j] = requestBuilder.getField(i, headerKeys[j]);
                if (records[j] == null) {
                    records[j] = "--";
                }
                if (headerKeys[j].equals("1028"))
                    dataStr = records[j];
            }
            CapitalInfo capitalInfo = new CapitalInfo(records, dataStr);
            vector.add(capitalInfo);
        }
        sendMessage(11105, vector);
    }

    final void hideProgress() {
        if (handler != null) {
            TextBuffer.flush();
            Message message = handler.obtainMessage();
            message.what = 119;
            handler.sendMessage(message);
        }
    }

    private void handleStockDetail(ResponsePacket responsePacket) {
        String[] headerTitles = null;
        String[] headerKeys = null;
        String cachedRecordsInitName = "11147";
        String[][] dict = TradeDatabase.getInstance(app).getDictFields(
                TradeSession.getTradeName(), cachedRecordsInitName);
        if (dict != null && dict.length > 0) {
            int count = dict.length;
            headerKeys = new String[count];
            headerTitles = new String[count];
            for (int i = 0; i < count; i++) {
                headerKeys[i] = dict[i][0];
                headerTitles[i] = dict[i][1];
            }
        } else {
            headerTitles = app.getResources().getStringArray(R.array.STOCK_DETAIL_INFO_HEADERS);
            headerKeys = new String[]{"1037", "1060",
                    "1061", "1181", "1062", "1064", "1065",
                    "1036"};
        }
        RequestBuilder requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        int rowCount = requestBuilder.getRowCount();
        if (rowCount > 0) {
            int recordCount = requestBuilder.getIntField("1289");
            int red = -65536;
            int green = -16711936;
            int white = -1;
            String values[][] = new String[rowCount][headerTitles.length];
            int errorCodes[][] = new int[rowCount][headerTitles.length];
            String rowKeys[] = new String[rowCount];
            int colorValue = -1;
            for (int i = 0; i < rowCount; i++) {
                boolean isColorFlag = false;
                for (int j = 0; j < headerTitles.length; j++) {
                    values[i][j] = requestBuilder.getField(i, headerKeys[j]);
                    if (values[i][j] == null) {
                        values[i][j] = "--";
                    }
                    if (headerKeys[j].equals("1028")) {
                        values[i][j] = TradeHelper.codeToName(values[i][j]);
                    } else if (headerKeys[j].equals("1214")) {
                        values[i][j] = TradeHelper.lookupCardType(values[i][j]);
                    } else if (headerKeys[j].equals("1021")) {
                        values[i][j] = TradeHelper.lookupProduct(values[i][j]);
                    }
                    errorCodes[i][j] = TradeHelper.toErrorCode(j);
                    if (headerKeys[j].equals("1036")) {
                        rowKeys[i] = values[i][j];
                    }
                    if (headerKeys[j].equals("1064")) {
                        if (!values[i][j].equals("--")) {
                            try {
                                double rate = Double.parseDouble(values[i][j]);
                                if (rate > 0.0D) {
                                    colorValue = red;
                                } else if (rate < 0.0D) {
                                    colorValue = green;
                                } else {
                                    colorValue = white;
                                }
                                isColorFlag = true;
                            } catch (NumberFormatException e) {
                                TextBuffer.reset();
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (isColorFlag) {
                    for (int j = 0; j < headerTitles.length; j++) {
                        errorCodes[i][j] = colorValue;
                    }
                }
            }
            RecordData record = new RecordData(headerTitles, values, errorCodes);
            record.setRowKeys(rowKeys);
            record.setRecordCount(recordCount);
            sendMessage(11147, record);
        } else {
            RecordData record = new RecordData(headerTitles, null, null);
            record.setRecordCount(0);
            sendMessage(11147, record);
        }
    }

    final void onTradeReady() {
        TradeHelper.enabled = true;
        if (handler != null) {
            hideProgress();
            Message message = handler.obtainMessage();
            message.what = 13007;
            handler.sendMessage(message);
        }
    }

    private void handleRecordTable(ResponsePacket responsePacket) {
        RequestBuilder requestBuilder;
        String[][] cachedRecords = this.cachedRecords;
        String headerKeys[];
        String headerTitles[];
        if (cachedRecords != null && cachedRecords.length > 0) {
            int k = cachedRecords.length;
            headerKeys = new String[k];
            headerTitles = new String[k];
            for (int j = 0; j < k; j++) {
                headerKeys[j] = cachedRecords[j][0];
                headerTitles[j] = cachedRecords[j][1];
            }
        } else {
            headerTitles = this.headerTitles;
            headerKeys = this.headerKeys;
        }
        requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        int t = requestBuilder.getRowCount();
        if (t > 0) {
            int recordCount = requestBuilder.getIntField("1289");
            String message = "table items count: "
                    + String.valueOf(recordCount);
            TextBuffer.reset();
            String values[][] = new String[t][headerTitles.length];
            int errorCodes[][] = new int[t][headerTitles.length];

            for (int i = 0; i < t; i++) {
                for (int j = 0; j < headerTitles.length; j++) {
                    values[i][j] = requestBuilder.getField(i, headerKeys[j]);
                    if (values[i][j] == null) {
                        values[i][j] = "--";
                    }
                    if (headerKeys[j].equals("1028")) {
                        values[i][j] = TradeHelper.codeToName(values[i][j]);
                    } else if (headerKeys[j].equals("1214")) {
                        values[i][j] = TradeHelper.lookupCardType(values[i][j]);
                    } else if (headerKeys[j].equals("1021")) {
                        values[i][j] = TradeHelper.lookupProduct(values[i][j]);
                    } else if (headerKeys[j].equals("1026")) {
                        values[i][j] = TradeHelper.lookupStatus(values[i][j]);
                    }
                    errorCodes[i][j] = TradeHelper.toErrorCode(j);
                }

            }

            String rawKeys[] = {"1036", "1037", "1026", "1042", "1019", "1003"};
            String rawValues[][] = new String[t][rawKeys.length];
            for (int i = 0; i < t; i++) {
                for (int j = 0; j < rawKeys.length; j++) {
                    rawValues[i][j] = requestBuilder.getField(i,
                            rawKeys[j]);
                    if (rawValues[i][j] == null) {
                        rawValues[i][j] = "--";
                    }
                }

            }

            RecordData record1 = new RecordData(headerTitles, values, errorCodes);
            record1.setColumnKeys(headerKeys);
            record1.setRecordCount(recordCount);
            if (Integer.parseInt(requestBuilder.getCommand()) == 11133) {
                RecordWrapper wrapper = new RecordWrapper(record1, rawValues);
                sendMessageWithArgs(11137, 11133, wrapper);
            } else {
                sendMessage(11137, record1);
            }
        } else {
            RecordData record2 = new RecordData(headerTitles, null, null);
            record2.setRecordCount(0);

            if (Integer.parseInt(requestBuilder.getCommand()) == 11133) {
                RecordWrapper wrapper = new RecordWrapper(record2, null);
                sendMessageWithArgs(11137, 11133, wrapper);
            } else {
                sendMessage(11137, record2);
            }

        }
    }

    private String getPhoneNumber() {
        if (phoneNumber == null) {
            Cursor cursor = TradeDatabase.getInstance(app).queryComm(
                    TradeSession.getTradeName());
            if (cursor != null) {
                int index = cursor
                        .getColumnIndex("phone_num");
                if (index != -1) {
                    phoneNumber = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return phoneNumber;
    }

    private void handleBankInfo(ResponsePacket responsePacket) {
        RequestBuilder requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        String headerKeys[] = BankInfo.headerKeys;
        int rowCount = requestBuilder.getRowCount();
        if (rowCount > 0) {
            String values[][] = new String[rowCount][headerKeys.length];
            String[] items = new String[rowCount];
            int[] hasClientNumberArr = new int[rowCount];
            for (int i = 0; i < values.length; i++) {
                for (int j = 0; j < headerKeys.length; j++) {
                    values[i][j] = requestBuilder.getField(i, headerKeys[j]);
                    if (values[i][j] == null) {
                        values[i][j] = "";
                    }
                    if (headerKeys[j].equals("1028")) {
                        String capitalType = requestBuilder.getField(i, "1028");
                        if (capitalType == null) {
                            capitalType = "0";
                        }
                        String capitalTypeStr = TradeHelper.codeToName(capitalType);
                        hasClientNumberArr[i] = Integer.parseInt(capitalType);
                        String act_level = requestBuilder
                                .getField(i, "1187");
                        items[i] = (new StringBuilder(String.valueOf(act_level))).append(" (")
                                .append(capitalTypeStr).append(")").toString();
                    }
                }
            }
            sendMessage(11131, new BankInfo(values, items,
                    hasClientNumberArr));
        } else {
            sendError("Client Bank INFO is unavailable");
        }
    }

    private void handleAccountSummary(ResponsePacket responsePacket) {
        RequestBuilder requestBuilder = RequestBuilder
                .parse(responsePacket.getPackets()[0].getPayload());
        int rowCount = requestBuilder.getRowCount();
        if (rowCount != 0) {
            String[] values = null;
            String accountType = null;
            values = new String[summaryFieldCodes.length];
            RequestBuilder builder = requestBuilder;
            accountType = builder.getField(0, "1021");
            String accountName = builder.getField(0, "1037");
            int num = 2;
            String decimal_num = builder.getField(0, "3801");
            if (decimal_num != null && decimal_num != "") {
                try {
                    num = Integer.parseInt(decimal_num);
                } catch (NumberFormatException numberFormatException) {
                    TextBuffer.reset();
                }
            }

            if (priceFormat == null || decimalPlaces != num) {
                decimalPlaces = num;
                String dotString = "##0.";
                if (decimalPlaces > 0) {
                    for (int i = 0; i < decimalPlaces; i++)
                        dotString = (new StringBuilder(String.valueOf(dotString))).append("0").toString();

                }
                priceFormat = new DecimalFormat(dotString);
            }
            for (int i = 0; i < summaryFieldCodes.length; i++) {
                values[i] = builder.getField(0, summaryFieldCodes[i]);
                if (values[i] == null) {
                    values[i] = "--";
                }
                if (i % 2 == 0)
                    values[i] = formatNumber(values[i]);
            }

            String availableSecurityValue = builder.getField(0, "1181") != null
                    ? builder.getField(0, "1181").trim()
                    : "--";
            String availableOptionValue = builder.getField(0, "1178") != null
                    ? builder.getField(0, "1178").trim()
                    : "--";
            String safeSecurityValue = builder.getField(0, "1172") != null
                    ? builder.getField(0, "1172").trim()
                    : "--";
            String safeOptionValue = builder.getField(0, "1173") != null
                    ? builder.getField(0, "1173").trim()
                    : "--";
            AccountSummary accountSummary = new AccountSummary(values, safeSecurityValue,
                    safeOptionValue, availableOptionValue, availableSecurityValue);
            sendMessage(11103,
                    new AccountSummaryResult(accountSummary, accountType, accountType,
                            accountName));
        }
    }

    public final RankListRequestTask createRequest(String s, String s1, String s2, String s3, String s4) {
        return new RankListRequestTask(this, s, s1, s2, s3, s4);
    }

    public final void notifyCommException() {
        if (handler != null) {
            hideProgress();
            sendError(app.getString(R.string.communication_exception_tip1));
        }
    }

    public final void sendPhoneRequest(int timeout) {
        Cursor cursor = TradeDatabase.getInstance(app).queryComm(
                TradeSession.getTradeName());
        int index = cursor
                .getColumnIndex("phone_num");
        int count = cursor.getCount();
        if (index != -1 && count > 0) {
            String phone = this.phoneNumber = cursor.getString(index);
            RequestBuilder requestBuilder = new RequestBuilder("12058");
            requestBuilder.put("1203", phone).put("1206", 0)
                    .put("1277", 50).put("1205", "17");
            Packet[] packets = {new Packet(requestBuilder.build())};
            PendingRequest r = new PendingRequest(packets, 21000, timeout);
            sendRequest(r, 1);
        }
        cursor.close();
    }

    public final void requestRecordPage(int page, int i1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11134");
        requestbuilder.put("1206", page).put("1277", i1).put("1036", "")
                .put("1026", "");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int j = 2;
        sendRequest(pendingrequest, j);
    }

    public final void requestNewStockPage(int i, int j, int k) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11146");
        requestbuilder.put("1019", "").put("1036", "").put("1206", i)
                .put("1277", j);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, k);
        int l = 2;
        sendRequest(pendingrequest, l);
    }

    public final void requestBankTransfer(int transferType, String s1,
                                          String s2, String transferAmount, String password, int stockType) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11122");
        requestbuilder.put("1193", transferType).put("1186", s1)
                .put("1189", s2).put("1031", transferAmount)
                .put("1192", password).put("1028", stockType);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 3;
        sendRequest(pendingrequest, word0);
    }

    public final void bindHandler(Handler newHandler) {
        if (newHandler == null) {
            throw new NullPointerException(
                    " Unbinded Activity, Handler cannot be NULL");
        }
        if (newHandler != handler) {
            TextBuffer.flush();
            handler = newHandler;
        }
    }

    public final void onResponse(ResponsePacket responsePacket) {
        boolean handled = false;

        if (responsePacket.getBytes(1001) != null) {
            handled = true;
        } else if (responsePacket.getBytes(1003) != null) {
            byte traderInfo[] = responsePacket.getBytes(1003);
            if (traderInfo == null) {
                TextBuffer.flush();
            } else {

                PacketReader packetReader = new PacketReader(traderInfo);
                short crc = (short) packetReader.readInt();
                if (crc != 0) {
                    int i = packetReader.readInt();
                    tradeGroups = new Vector();
                    for (int j = 0; j < i; j++) {
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.name = packetReader.readString();
                        accountInfo.symbol = (char) packetReader.readByte();
                        (new StringBuilder(String.valueOf(accountInfo.name)))
                                .append(" ").append(accountInfo.symbol)
                                .toString();

                        TextBuffer.flush();

                        HashMap hashmap = new HashMap();
                        int k = packetReader.readInt();
                        for (int l = 0; l < k; l++) {
                            String s2 = String.valueOf(packetReader.readByte());
                            String s3 = String.valueOf(packetReader.readByte());
                            hashmap.put(s2, s3);
                        }

                        accountInfo.attributes = hashmap;
                        int i1 = packetReader.readInt();
                        Vector vector1 = new Vector(i1);
                        for (int j1 = 0; j1 < i1; j1++) {
                            ServerAddr server = new ServerAddr();
                            server.addr = packetReader.readString();
                            server.port = (short) packetReader.readInt();
                            server.ispType = (byte) packetReader.readByte();
                            server.addrType = (byte) packetReader.readByte();
                            vector1.add(server);
                        }

                        accountInfo.serverAddrs = vector1;
                        tradeGroups.add(accountInfo);
                    }

                    if (tradeGroups.size() > 0) {
                        TradeSession.setTraders(tradeGroups);
                        TradeSession.setTradersCrc(crc);
                        app.getSettings().saveTraderAttributes(tradeGroups,
                                crc);
                        sendMessage(101, app.getString(R.string.allTradeInfoTip2));
                        hideProgress();
                    }
                } else {
                    TextBuffer.flush();
                    app.getSettings().loadTraderAttributes();
                    sendMessage(101, app.getString(R.string.allTradeInfoTip1));
                    hideProgress();
                }
            }
            handled = true;
        } else if (responsePacket.getPort() == 1904) {
            TradeHelper.restoreState();
            RequestItem[] requestItems = responsePacket.getItems();
            if (requestItems != null && requestItems.length > 0) {
                TradeBuffer buffer = new TradeBuffer(requestItems[0].getData());

                boolean loginStatus = buffer.readBool();
                String message = buffer.readString();
                if (loginStatus) {
                    sendMessage(1904, message);
                } else {
                    sendError((new StringBuilder(String.valueOf(
                            app.getString(R.string.YanZhengShiBai)))).append(message).toString());
                }
            }
            handled = true;
        } else if (responsePacket.getBytes(1000) != null) {
            byte[] quotationServerBuff = responsePacket.getBytes(1000);
            if (quotationServerBuff != null) {
                PacketReader packetReader = new PacketReader(quotationServerBuff);
                String remoteHost2[] = packetReader.readStringArray();
                packetReader.readStringArray();
                String s = (new StringBuilder("公告信息 = ")).append(
                        TextUtil.formatText(packetReader.readString())).toString();

                TextBuffer.reset();
                String newVersion = packetReader.readString();
                AppState.latestVersion = newVersion.trim();
                String s2 = (new StringBuilder("新版本号 = ")).append(newVersion)
                        .toString();
                TextBuffer.reset();
                String downloadURL = packetReader.readString();
                AppState.downloadUrl = downloadURL.trim();
                String s3 = (new StringBuilder("下载地址 = ")).append(downloadURL)
                        .toString();
                TextBuffer.reset();
                packetReader.readByte();
                packetReader.readByte();
                String hostAndPort[] = remoteHost2;
                String currentIpPort = hostAndPort[Math.abs((int) System
                        .currentTimeMillis())
                        % hostAndPort.length];
                int colon1 = currentIpPort.indexOf(":");
                String host = currentIpPort.substring(0, colon1);
                short port = (short) Integer.valueOf(
                        currentIpPort.substring(colon1 + 1, currentIpPort.length()))
                        .intValue();

                TradeHelper.setHostPort(host, port);
                sendMessage(1000,
                        app.getString(R.string.zhengZaiYanZheng));

            }
            handled = true;
        } else {
            byte[] byteBuffer = responsePacket.getBytes(2939);
            if (byteBuffer == null) {
                byteBuffer = responsePacket.getBytes(2957);
                if (byteBuffer == null) {
                    byteBuffer = responsePacket.getBytes(2942);
                }
            }
            if (byteBuffer != null) {
                sendMessage(100001, responsePacket);
                handled = true;
            }
        }
        if (!handled) {
            Packet[] resultPacketList = responsePacket.getPackets();
            if (resultPacketList != null) {
                int packetType = responsePacket.getPort();
                if (packetType == 20000) {
                    int subType = responsePacket.getScreenId();
                    if (subType == 1) {
                        handleNotice(responsePacket);
                    } else if (subType == 2) {
                        Packet resultPacket[] = responsePacket.getPackets();
                        if (resultPacket != null) {
                            RequestBuilder requestBuilder2 = RequestBuilder
                                    .parse(resultPacket[0].getPayload());

                            if (!requestBuilder2.isSuccess()) {
                                sendError(requestBuilder2.getErrorMessage());
                            } else {
                                String s4 = requestBuilder2.getField("2007");
                                sendMessage(13054, s4);
                            }

                        }
                    } else if (subType == 0) {
                        RequestBuilder rb = RequestBuilder
                                .parse(responsePacket.getPackets()[0].getPayload());
                        sendError(rb.getField("1208"));
                    } else {
                        Packet buff[] = responsePacket.getPackets();
                        TradeBuffer bus = new TradeBuffer(buff[0].getPayload());
                        boolean flag = bus.readBool();
                        byte tempKey[] = bus.readBytes(16);
                        byte tempIv[] = bus.readBytes(16);
                        int id = bus.readInt();
                        TradeHelper.resetState();
                        if (flag) {
                            byte conn1[] = encryptKey.getBytes();
                            byte temp[] = new byte[tempKey.length + conn1.length
                                    + randomKey.length];
                            System.arraycopy(tempKey, 0, temp, 0, tempKey.length);
                            System.arraycopy(conn1, 0, temp, tempKey.length,
                                    conn1.length);
                            System.arraycopy(randomKey, 0, temp, tempKey.length
                                    + conn1.length, randomKey.length);
                            byte encryptedKey[] = Encryptor.encrypt(temp);
                            if (!Packet.prefixMatches(tempKey,
                                    CryptoUtil.transform(tempIv, encryptedKey))) {
                                phoneNumber = null;
                                encryptKey = null;
                                sendMessageWithArgs(
                                        20000,
                                        -1,
                                        app.getString(R.string.responseDProtoPacketTip1));
                            } else {
                                Packet.setKey(encryptedKey, id);
                                sendMessageWithArgs(
                                        20000,
                                        1,
                                        app.getString(R.string.responseDProtoPacketTip2));
                            }
                        } else {
                            phoneNumber = null;
                            encryptKey = null;
                            sendMessageWithArgs(
                                    20000,
                                    -1,
                                    app.getString(R.string.responseDProtoPacketTip3));
                        }

                    }
                } else {

                    RequestBuilder responseBuilder = RequestBuilder
                            .parse(resultPacketList[0].getPayload());
                    int commandType = Integer.parseInt(responseBuilder
                            .getCommand());
                    if (!responseBuilder.isSuccess()) {
                        if (commandType == 11101) {
                            TradeHelper.setSessionKey(responseBuilder.getField("1459"));
                            sendMessageWithArgs(11101, -1, responseBuilder.getErrorMessage());
                        } else {
                            String error;
                            if (commandType == 12101) {
                                error = responseBuilder.getField("1208");
                            } else {
                                error = responseBuilder.getErrorMessage();
                            }
                            if (commandType == 11122) {
                                sendMessage(11122, error);
                            } else if (commandType == 12064) {
                                sendMessageWithArgs(12065, 11154, null);
                            } else {
                                int failedCommand = Integer.parseInt(responseBuilder.getCommand());
                                if (handler != null) {
                                    hideProgress();
                                    Message message = handler.obtainMessage();
                                    message.what = 112;
                                    message.arg1 = failedCommand;
                                    message.obj = error;
                                    handler.sendMessage(message);
                                }
                            }

                        }
                    } else {
                        String tip;
                        switch (commandType) {
                        case 11101: {
                            if (this.dictKey == null) {
                                String storedKey = null;
                                Cursor cursor = TradeDatabase.getInstance(app).queryDict(TradeSession
                                        .getTradeName());
                                int keyIndex = cursor.getColumnIndex("dict_key");
                                if (keyIndex != -1 && cursor.getCount() > 0) {
                                    storedKey = cursor.getString(keyIndex);
                                }
                                cursor.close();
                                this.dictKey = storedKey == null ? "" : storedKey;
                            }
                            String oldDictKey = this.dictKey;
                            Packet[] loginPackets = responsePacket.getPackets();
                            String loginText = TradeBuffer.toText(loginPackets[0].getPayload());
                            RequestBuilder loginBuilder = RequestBuilder.parse(loginPackets[0].getPayload());
                            boolean quickLogin;
                            if (responsePacket.getScreenId() == 1111) {
                                quickLogin = true;
                            } else {
                                quickLogin = false;
                            }
                            TradeHelper.setSession(new RequestBuilder(null)
                                    .put("21010", loginBuilder.getField(0, "21010")).put("1205", "17")
                                    .put("1207", loginBuilder.getField(0, "1207"))
                                    .put("1203", getPhoneNumber()).put("1005", loginBuilder.getField(0, "1005"))
                                    .put("1016", loginBuilder.getField(0, "1016"))
                                    .put("1030", accountName));
                            TradeHelper.setCalendarTime(loginBuilder.getField(0, "1215"),
                                    loginBuilder.getField(0, "1216"));
                            String newDictKey = loginBuilder.getField(0, "1329");
                            if (newDictKey != null && !oldDictKey.equals(newDictKey)) {
                                this.dictKey = newDictKey;
                                this.dictChanged = true;
                            } else {
                                newDictKey = oldDictKey;
                            }
                            TradeHelper.setToken(loginBuilder.getField(0, "1460"));
                            TradeHelper.setModeFlag(loginBuilder.getField(0, "1403"));
                            TradeHelper.setSecondaryFlag(loginBuilder.getField(0, "1562"));
                            String loginFlags = loginBuilder.getField(0, "1331");
                            if (loginFlags != null && loginFlags.length() != 0) {
                                // the second flag tells whether the dictionary must be stored in the background
                                if (loginFlags.length() < 2 || !loginFlags.substring(1, 2).equals("1")) {
                                    parseAccountTypes(loginText, loginBuilder);
                                    if (quickLogin) {
                                        sendMessageWithArgs(11101, 13006, null);
                                        return;
                                    }
                                    onTradeReady();
                                    return;
                                }
                                new DataRefreshThread(this, quickLogin, loginBuilder, loginText, newDictKey).start();
                                return;
                            }
                            sendMessageWithArgs(11101, 12064, null);
                            return;
                        }

                        case 11103:
                            handleAccountSummary(responsePacket);
                            return;

                        case 11105:
                            handleCapitalInfo(responsePacket);
                            return;

                        case 11111:
                            handleValueResponse(responsePacket);
                            return;

                        case 11115: {
                            String result = RequestBuilder.parse(responsePacket.getPackets()[0].getPayload())
                                    .getField(0, "1208");
                            TextBuffer.reset();
                            sendMessage(11115, result);
                            return;
                        }

                        case 11117: {
                            String result = RequestBuilder.parse(responsePacket.getPackets()[0].getPayload())
                                    .getField(0, "1042");
                            sendMessage(11117, (new StringBuilder(String.valueOf(
                                    app.getString(R.string.responseTradeBargainTip)))).append(result).toString());
                            return;
                        }

                        case 11123:
                            sendMessage(11123, RequestBuilder.parse(responsePacket.getPackets()[0].getPayload())
                                    .getField(0, "1208"));
                            return;

                        case 11125:
                        case 11133:
                        case 11135:
                        case 11137:
                        case 11141:
                        case 11143:
                        case 11149:
                        case 11151:
                        case 12093:
                        case 12097:
                        case 12099:
                            cachedRecords = TradeDatabase.getInstance(app).getDictFields(TradeSession.getTradeName(),
                                    String.valueOf(commandType));
                            if (cachedRecords == null) {
                                switch (commandType) {
                                case 11125:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_TRANSFER_RECORD_HEADERS);
                                    headerKeys = (new String[] { "1191",
                                            "1187", "1083", "1192", "1195",
                                            "1196" });
                                    break;

                                case 11133:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_DEAL_RECORD_HEADERS);
                                    headerKeys = (new String[] { "1037",
                                            "1040", "1041", "1026", "1039",
                                            "1036", "1042" });
                                    break;

                                case 11135:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_CURRENT_ENTRUSTMENT_HEADERS);
                                    headerKeys = (new String[] { "1037",
                                            "1043", "1040", "1041", "1026",
                                            "1039", "1047", "1048", "1036",
                                            "1042" });
                                    break;

                                case 11137:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_HISTORY_ENTRUSTMENT_HEADERS);
                                    headerKeys = (new String[] { "1036",
                                            "1037", "1026", "1027", "1043",
                                            "1041", "1040", "1047", "1054",
                                            "1019", "1038", "1039" });
                                    break;

                                case 11141:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_CURRENT_TRANSACTION_HEADERS);
                                    headerKeys = (new String[] { "1037",
                                            "1047", "1048", "1026", "1046" });
                                    break;

                                case 11143:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_HISTORY_TRANSACTION_HEADERS);
                                    headerKeys = (new String[] { "1037",
                                            "1047", "1048", "1026", "1045",
                                            "1046" });
                                    break;

                                case 11149:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_NEW_STOCKS_INFO_HEADERS);
                                    headerKeys = (new String[] { "1037",
                                            "1057", "1058", "1056", "1036" });
                                    break;

                                case 11151:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_CASH_FLOW_INFO_HEADERS);
                                    headerKeys = (new String[] { "1045",
                                            "1047", "1083", "1080", "1081" });
                                    break;

                                case 12093:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_ALL_MERGE_ACCOUNTS_INFO_HEADERS);
                                    headerKeys = (new String[] { "1186",
                                            "1187", "1028", "1017", "1077",
                                            "1078", "1079" });
                                    break;

                                case 12097:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_HISTORY_CAPITAL_TRANSFER_HEADERS);
                                    headerKeys = (new String[] { "1045",
                                            "1028", "1221", "1080", "1045",
                                            "1046", "1405", "1406", "1409",
                                            "1410" });
                                    break;

                                case 12099:
                                    headerTitles = app.getResources()
                                            .getStringArray(R.array.TRADE_DAILY_CAPITAL_TRANSFER_HEADERS);
                                    headerKeys = (new String[] { "1045",
                                            "1028", "1221", "1080", "1405",
                                            "1406", "1409", "1410" });
                                    break;

                                default:
                                    break;
                                }
                            }
                            handleRecordTable(responsePacket);
                            return;

                        case 11127: {
                            String result = RequestBuilder.parse(responsePacket.getPackets()[0].getPayload())
                                    .getField(0, "1194");
                            sendMessage(11127, result == null || result.equals("") ? "0" : result);
                            return;
                        }

                        case 11131:
                            handleBankInfo(responsePacket);
                            return;

                        case 11147:
                            if (responsePacket.getScreenId() == 2) {
                                handleStockDetail(responsePacket);
                                return;
                            }
                            if (responsePacket.getScreenId() == 3) {
                                handleValueResponse(responsePacket);
                            }
                            return;

                        case 11155:
                            handleDictResult(responsePacket);
                            return;

                        case 12011:
                            handleNameList(responsePacket);
                            return;

                        case 12057:
                            handlePriceTable(responsePacket);
                            return;

                        case 12059:
                            handleTwoColumnTable(responsePacket);
                            return;

                        case 12065:
                            handleDictUpdate(responsePacket);
                            return;

                        case 12095:
                            tip = RequestBuilder.parse(responsePacket.getPackets()[0].getPayload())
                                    .getField(0, "1208");
                            if (tip == null) {
                                tip = app.getString(R.string.allocateCapitalTip);
                            }
                            break;

                        case 12101:
                            tip = RequestBuilder.parse(responsePacket.getPackets()[0].getPayload())
                                    .getField(0, "1208");
                            break;

                        case 12121:
                            sendMessage(12121, RequestBuilder.parse(responsePacket.getPackets()[0].getPayload())
                                    .getField(0, "1208"));
                            return;

                        case 13007:
                            onTradeReady();
                            return;

                        case 13009: {
                            String s = TradeBuffer
                                    .toText(responsePacket.getPackets()[0]
                                            .getPayload());
                            if (!RequestBuilder.parseText(s).isSuccess()) {
                                sendMessage(13009,
                                        app.getString(R.string.responseClientAccountsTip1));
                                return;
                            }
                            String isBind = null;
                            int bindIndex = s.indexOf("\u000132003=");
                            if (bindIndex != -1) {
                                bindIndex += 7;
                                int valueEnd = s.indexOf("\u0001", bindIndex);
                                if (valueEnd != -1 && valueEnd > bindIndex) {
                                    isBind = s.substring(bindIndex, valueEnd).trim();
                                }
                            }
                            int bankIndex = s.indexOf("\u000132002=");
                            if (bankIndex != -1) {
                                bankIndex += 7;
                                int valueEnd = s.indexOf("\u0001", bankIndex);
                                if (valueEnd != -1 && valueEnd > bankIndex) {
                                    s.substring(bankIndex, valueEnd).trim();
                                }
                            }
                            if (isBind != null && isBind.equals("1")) {
                                sendMessageWithArgs(13009, 1,
                                        app.getString(R.string.responseClientAccountsTip2));
                                return;
                            }
                            sendMessage(13009, app.getString(R.string.responseClientAccountsTip3));
                            return;
                        }

                        case 13065: {
                            Packet[] accountPackets = responsePacket.getPackets();
                            if (accountPackets != null) {
                                RequestBuilder accountBuilder = RequestBuilder.parse(accountPackets[0].getPayload());
                                sendMessage(13065, new String[]{accountBuilder.getField("2002"),
                                        accountBuilder.getField("2007")});
                            }
                            return;
                        }

                        case 13069:
                            sendMessage(13069, RequestBuilder.parse(responsePacket.getPackets()[0].getPayload())
                                    .getField("1208"));
                            return;

                        default:
                            return;
                        }
                        sendError(tip);
                    }
                }
            }
        }

    }

    public final void requestOrderStatus(String s) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11102");
        requestbuilder.put("1003", "0").put("1036", s);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int j = 2;
        sendRequest(pendingrequest, j);
    }

    public final void requestSessionKey(String s, int i1) {
        RequestBuilder requestbuilder = new RequestBuilder("13028");
        requestbuilder.put("2002", s).put("1205", "17");
        Packet[] apacket = { new Packet(15, requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 20000, i1);
        sendRequest(pendingrequest, 0);
    }

    public final void requestCapitalSearch(String s, int i1, int j1, int k1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11124");
        requestbuilder.put("1186", s)
                .put("1022", TradeHelper.getRecentDate())
                .put("1023", TradeHelper.getToday()).put("1206", i1)
                .put("1277", j1).put("1028", k1);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 2;
        sendRequest(pendingrequest, word0);
    }

    public final void requestStockPage(String s, String s1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11146");
        requestbuilder.put("1019", s).put("1036", s1).put("1206", "0")
                .put("1277", "1");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int i1 = 3;
        sendRequest(pendingrequest, i1);
    }

    public final void requestHandshake(String phone, String key, int i1) {
        TradeHelper.resetState();
        phoneNumber = phone;
        this.encryptKey = key;
        randomKey = Packet.randomBytes16();
        TradeBuffer buffer = new TradeBuffer();
        buffer.writeBytes(TradeBuffer.encodeText(TradeSession.getTradeName()));
        buffer.writeInt(0);
        buffer.writeBytes(TradeBuffer.encodeText(phone));
        buffer.writeBytes(randomKey);
        int seed = Packet.random();
        int checksum = 2139062143;
        try {
            byte[] seedBytes = TradeHelper.intToBytesLE(seed);
            // zero bytes are not allowed in the value
            for (int i = 0; i < seedBytes.length; i++) {
                if (seedBytes[i] == 0) {
                    seedBytes[i] = 1;
                }
            }
            checksum = TradeHelper.readIntLE(seedBytes);
        } catch (Exception e) {
            // keep the default value
        }
        buffer.writeInt(checksum);
        Packet[] packets = { new Packet(13, buffer.toBytes()) };
        sendRequest(new PendingRequest(packets, 20000, i1), 9999);
    }

    public final void requestHolding(String s, String s1, int i1, int j1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11136");
        requestbuilder.put("1022", s).put("1023", s1).put("1206", i1)
                .put("1277", j1);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int k1 = 3;
        sendRequest(pendingrequest, k1);
    }

    public final void requestBankBind(String s, String s1, String s2) {
        String s3 = getPhoneNumber();
        RequestBuilder requestbuilder = new RequestBuilder("12120");
        requestbuilder.put("1205", "17").put("1203", s3).put("1016", s)
                .put("1030", s1).put("1005", s2).put("1207", "0");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 9;
        sendRequest(pendingrequest, word0);
    }

    public final void requestFundTransfer(String s, String s1, String s2, int i1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11126");
        requestbuilder.put("1186", s).put("1189", s1).put("1031", s2)
                .put("1028", i1);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int j1 = 4;
        sendRequest(pendingrequest, j1);
    }

    public final void requestFundQueryDetail(String s, String s1, String s2, int i1, int j1, int k1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11124");
        requestbuilder.put("1186", s).put("1022", s1).put("1023", s2)
                .put("1206", i1).put("1277", j1).put("1028", k1);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int l1 = 2;
        sendRequest(pendingrequest, l1);
    }

    public final void requestMergeAccount(String s, String s1, String capitalTypeNum,
                                          String s3) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("12094");
        requestbuilder.put("1405", s).put("1406", s1)
                .put("1028", capitalTypeNum).put("1192", s3);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 1;
        sendRequest(pendingrequest, word0);
    }

    public final void requestEntrustOrder(String s, String s1, String s2,
                                          String s3, int i, boolean flag, String s4, String s5) {
        String s6 = getPhoneNumber();
        String dictKeyStr = null;
        TradeDatabase database2 = TradeDatabase.getInstance(app);
        Cursor cursor = database2.queryDict(TradeSession
                .getTradeName());
        int keyIndex = cursor
                .getColumnIndex("dict_key");
        if (keyIndex != -1 && cursor.getCount() > 0) {
            dictKeyStr = cursor.getString(keyIndex);
        }
        if (cursor != null)
            cursor.close();

        if (dictKeyStr == null) {
            dictKeyStr = "";
        }
        accountName = s1;
        String s7 = "17";
        if (flag) {
            s7 = "18";
        }
        if (flag && s5.equals("2")) {
            s7 = "19";
        }
        RequestBuilder requestbuilder = new RequestBuilder("11100");
        requestbuilder
                .put("1205", "17")
                .put("1203", s6)
                .put("1016", s)
                .put("1019", s)
                .put("1005", s3 == null ? "" : s3)
                .put("1030", s1)
                .put("1325",
                        (new StringBuilder(String.valueOf(Integer
                                .parseInt(s7) + 3)))
                                .append(",")
                                .append("11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075,12093,12099,12097")
                                .toString()).put("1329", dictKeyStr)
                .put("1330", "1").put("1021", s2);
        if (flag) {
            AccountInfo accountInfo = TradeSession.getAccountInfo();
            if (accountInfo.attributes.containsKey("5")) {
                if (((String) accountInfo.attributes.get("5")).equals("3")
                        || ((String) accountInfo.attributes.get("5"))
                        .equals("2")) {
                    requestbuilder.put("1324", s4);
                } else if (((String) accountInfo.attributes.get("5"))
                        .equals("4")) {
                    requestbuilder.put("1332", s5);
                    if (s5.equals("2")) {
                        requestbuilder.put("1324", s4);
                    }
                }
            }
        }
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        sendRequest(pendingrequest, i);
    }

    public final void requestOrderModify(String s, String s1,
                                         String s2, String s3, String s4, String s5) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11114");
        requestbuilder.put("1212", "1");
        String as[] = { "1036", "1037", "1026", "1042", "1019", "1003" };
        requestbuilder.put(as[0], s).put(as[1], s1).put(as[2], s2)
                .put(as[3], s3).put(as[4], s4).put(as[5], s5);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int j = 3;
        sendRequest(pendingrequest, j);
    }

    public final void requestOrderSubmit(String s, String s1,
                                         String s2, String s3, String s4, String s5, String s6) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11116");
        String as[] = { "1026", "1021", "1019", "1003", "1036", "1041",
                "1029", "1040" };
        if (s3 == null)
            s3 = "0";
        requestbuilder.put(as[0], s).put(as[1], s1).put(as[2], s2)
                .put(as[3], s3).put(as[4], s4).put(as[5], s5)
                .put(as[6], "1").put(as[7], s6);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int j = 4;
        sendRequest(pendingrequest, j);
    }

    public final void requestLogin(String host, short port) {
        TradeHelper.saveState();
        TradeHelper.setHostPort(host, port);
        RequestPacket requestPacket = new RequestPacket(1000);
        requestPacket.writeString("2.21");

        if (AppState.systemId == null || AppState.systemId.length() == 0) {
            AppState.systemId = UiUtils.generateRandomId(app);
        }

        requestPacket.writeString(AppState.systemId);
        requestPacket.writeString("gpad");

        int reservedIntLength = 0;
        requestPacket.writeInt(reservedIntLength);

        PendingRequest pendingRequest = new PendingRequest(requestPacket);
        sendRequestWithProgress(pendingRequest, false);
    }

    public final void requestHeartbeat() {
        short savedTraderCrc = app.getSettings().loadTraderCrc();

        RequestPacket requestpacket = new RequestPacket(1003);
        short reqIdx = (short) 3;

        requestpacket.writeShort(reqIdx);
        requestpacket.writeShort(savedTraderCrc);
        sendRequestWithProgress(new PendingRequest(requestpacket, 1001), true);
        requestpacket.release();
    }

    public final void requestStatus(int timeout) {
        RequestBuilder requestBuilder = (new RequestBuilder("12010"))
                .put("1205", "17").put("1208", "0");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(requestBuilder.build());
        PendingRequest pendingRequest = new PendingRequest(packets, 21000, timeout);

        sendRequest(pendingRequest, 4);
    }

    public final void requestCurrentTransaction(int i1, int j1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11140");
        requestbuilder.put("1206", i1).put("1277", j1).put("1217", "1")
                .put("1036", "").put("1026", "");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 2;
        sendRequest(pendingrequest, word0);
    }

    public final void unbindHandler(Handler handler2) {
        if (handler2 == null) {
            throw new NullPointerException("Unbinded Activity, Handler cannot be NULL.");
        }
        if (handler2 != handler) {
            Log.w("TradeManager", "Activity is trying to unsubscribe with a different handler");
        } else {
            TextBuffer.flush();
            handler = null;
        }
    }

    public final void sendRaw(String s) {
        TradeBuffer tb = new TradeBuffer();
        tb.writeText(s);
        RequestItem items[] = { new RequestItem(tb.toBytes()) };
        PendingRequest pndReq = new PendingRequest(items);
        sendRequestWithProgress(pndReq, true);
    }

    public final void requestSendSms(String sms, int index) {
        if (phoneNumber == null) {
            Cursor cursor = TradeDatabase.getInstance(app).queryComm(
                    TradeSession.getTradeName());
            int phoneIndex = cursor.getColumnIndex("phone_num");
            if (phoneIndex != -1) {
                phoneNumber = cursor.getString(phoneIndex);
            }
            cursor.close();
        }

        RequestBuilder builder = new RequestBuilder("12056");
        builder.put("1203", phoneNumber).put("1295", sms).put("1206", 0)
                .put("1277", 50).put("1205", "17");
        Packet[] packets = {new Packet(builder.build())};
        PendingRequest pendingRequest = new PendingRequest(packets, 21000, index);

        this.sendRequest(pendingRequest, 1);
    }

    public final void requestCapitalTransfer(String s, String s1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("12100");
        requestbuilder.put("1406", s).put("1028", s1);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int j1 = 1;
        sendRequest(pendingrequest, j1);
    }

    public final void requestAccountBind(String userName, String pwd, int timeout) {
        RequestBuilder requestbuilder = new RequestBuilder("13008");
        requestbuilder.put("1205", "17").put("2002", userName).put("2007", pwd)
                .put("32003", "-1");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, timeout);
        int j = 1;
        sendRequest(pendingrequest, j);
    }

    public final void requestHistoryTransaction(String s, String s1, int i1,
                                                int j1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11142");
        int k1 = 1;
        requestbuilder.put("1022", s).put("1023", s1).put("1206", i1)
                .put("1277", j1).put("1217", (new StringBuilder(String.valueOf(k1)))
                .toString()).put("1036", "").put("1026", "");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 2;
        sendRequest(pendingrequest, word0);

    }

    public final void requestAllocate() {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11154");
        requestbuilder.put("1206", "0").put("1277", "40");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int j = 1;
        sendRequest(pendingrequest, j);
    }

    public final void requestDictLoad(int i) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("12064");
        requestbuilder
                .put("1325",
                        "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, i);
        int j = 3;
        sendRequest(pendingrequest, j);
    }

    public final void requestDealRecords(int page, int i1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11132");
        requestbuilder.put("1206", page).put("1277", i1).put("1036", "")
                .put("1026", "");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 2;
        sendRequest(pendingrequest, word0);
    }

    public final void requestLogout(String phone) {
        RequestBuilder requestBuilder = (new RequestBuilder("13054"));
        requestBuilder.put("2002", phone);
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(15, requestBuilder.build());
        PendingRequest r = new PendingRequest(packets, 20000, 0);
        sendRequest(r, 2);
    }

    public final void requestStockBalance(String s, String s1, int i1, int j1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11148");
        requestbuilder.put("1022", s).put("1023", s1).put("1206", i1)
                .put("1277", j1);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 2;
        sendRequest(pendingrequest, word0);
    }

    public final void requestAccountList() {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11104");
        requestbuilder.put("1028", "").put("1234", "1");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int i1 = 2;
        sendRequest(pendingrequest, i1);
    }

    public final void requestCapitalBalance(int i1, int j1) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("12098");
        requestbuilder.put("1028", "").put("1206", i1).put("1277", j1);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 2;
        sendRequest(pendingrequest, word0);
    }

    public final void requestUnbind(String bankAccountIDs) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("13068");
        requestbuilder.put("1324", bankAccountIDs);
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int unbindTimeout = 2;
        sendRequest(pendingrequest, unbindTimeout);
    }

    public final void requestStockCash(String s, String s2, int i, int j) {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11150");
        requestbuilder.put("1022", s).put("1023", s2).put("1028", 0)
                .put("1206", i).put("1277", j);

        Packet apacket[] = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int k = 2;
        sendRequest(pendingrequest, k);
    }

    public final void requestClientBank() {
        RequestBuilder requestbuilder = TradeHelper
                .createSession("11130");
        Packet[] apacket = { new Packet(requestbuilder.build()) };
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int j1 = 2;
        sendRequest(pendingrequest, j1);
    }

    public final void requestCapitalAllocate(String startDate, String endDate, int i, int j) {
        RequestBuilder requestbuilder = TradeHelper.createSession("12096");
        requestbuilder.put("1028", 9).put("1022", startDate).put("1023", endDate)
                .put("1206", i).put("1277", j);
        Packet[] apacket = {new Packet(requestbuilder.build())};
        PendingRequest pendingrequest = new PendingRequest(apacket, 21000, 0);
        int word0 = 2;
        sendRequest(pendingrequest, word0);
    }

    public final void requestKeepAlive() {
        RequestBuilder requestBuilder = new RequestBuilder("13056");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(15, requestBuilder.build());
        PendingRequest pendingRequest = new PendingRequest(packets, 20000, 0);
        int timeout = 1;
        sendRequest(pendingRequest, timeout);
    }

    public final void requestSessionInfo() {
        RequestBuilder requestBuilder = new RequestBuilder("13064");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(15, requestBuilder.build());
        PendingRequest pendingRequest = new PendingRequest(packets, 21000, 0);
        int timeoutSecond = 1000;
        sendRequest(pendingRequest, timeoutSecond);
    }

    public final void requestCapitalList() {
        RequestBuilder requestBuilder = TradeHelper
                .createSession("12092");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(requestBuilder.build());
        PendingRequest pendingRequest = new PendingRequest(packets, 21000, 0);
        int timeoutSecond = 0;
        sendRequest(pendingRequest, timeoutSecond);
    }
}// End of class TradeManager
