/*
 * Fetches the game-server list, pages each server group, and reports the outcome as a JSON string
 * through GalvaFenGameSDK.onServerResult. ServerHandler loads the last response from shared
 * preferences into serverObj, and requestServers then reuses it while its stored expiry is still
 * in the future (outside debug mode), or else makes an HTTP request. Both paths go through
 * dealJSON, which filters each group's servers in dealGroup and splits them into pages in
 * assembleGroup. The shared pagesize field is set per group just before that group is paged.
 */
package com.galvafen.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.GalvaFenCode;
import com.galvafen.gamedata.http.HttpRequestCallback;
import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.http.HttpConstant;
import com.galvafen.sdk.http.HttpUtil;
import com.galvafen.sdk.model.bean.ServerModel;
import com.galvafen.sdk.model.bean.ServerPage;
import com.galvafen.sdk.model.bean.ServersModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ServerUtil {

    /**
     * Key inside the cached JSON that holds the expiry moment in epoch seconds.
     */
    private static final String KEY_OBSOLETE_TIME = "key_obsolete_time";
    private static final String KEY_LOCAL_SERVER = "key_local_server";
    private static ServerUtil serverUtil;
    /**
     * Last server response plus its expiry stamp; stays null until ServerHandler finds a cached
     * copy or a request succeeds.
     */
    private JSONObject serverObj;
    /**
     * Cache lifetime in seconds, added to the fetch time: fetched at 1000 gives an expiry of 1300.
     */
    private long obsoleteTime = 300;

    public static ServerUtil getInstance() {
        if (serverUtil == null) {
            serverUtil = new ServerUtil();
        }
        return serverUtil;
    }

    /**
     * Must run before requestServers for the cache to be used; with nothing stored, serverObj
     * keeps its current value.
     */
    public void ServerHandler() {
        String server = GalvaFenSharedPUtils.getString(GalvaFenGameSDK.getInstance().getContext(),
                KEY_LOCAL_SERVER, "");
        if (!FormatUtil.isEmpty(server)) {
            serverObj = JSON.parseObject(server);
        }


    }

    /**
     * Copies datas[start, end) with end exclusive, then orders the copy by serverid, highest
     * first, so ids 1..10 come out as 10..1.
     */
    public ArrayList<ServerModel> addListParagraph(int start, int end, List<ServerModel> datas) {
        ArrayList<ServerModel> modelList = new ArrayList<>();
        for (int i = start; i < end; i++) {
            modelList.add(datas.get(i));
        }
        Collections.sort(modelList, new Comparator<ServerModel>() {
            @Override
            public int compare(ServerModel o1, ServerModel o2) {
                return o2.getServerid() - o1.getServerid();
            }
        });
        return modelList;
    }



    /**
     * Splits list into pages of pagesize; the pages come out last page first.
     */
    private ArrayList<ServerPage> assembleGroup(ArrayList<ServerModel> list, ArrayList<String> customnames) {
        ArrayList<ServerPage> groups = new ArrayList<>();

        if (list == null || list.size() == 0) return groups;

        // Rounds up: 23 servers at size 10 give 3 pages, [0,10), [10,20) and [20,23), named
        // "1—10服", "11—20服" and "21—23服".
        int page = list.size() / pagesize;
        if (list.size() % pagesize != 0) {
            page++;
        }

        int start, end;
        for (int i = 0; i < page; i++) {
            end = (i + 1) * pagesize;
            start = i * pagesize;
            if (end >= list.size()) {
                end = list.size();
            }
            ArrayList<ServerModel> modelList = addListParagraph(start, end, list);
            ServerPage serverGroup = new ServerPage();
            serverGroup.setList(modelList);
            serverGroup.setPage(groups.size() + 1);
            serverGroup.setName((start + 1) + "—" + end + "服");
            // A page with one server is named by that server alone, e.g. "21服".
            if (modelList.size() <= 1) {
                serverGroup.setName((start + 1) + "服");
            }

            // Custom names replace generated ones by page position; pages beyond the list keep
            // their generated names.
            if (groups.size() < customnames.size()) {
                serverGroup.setName(customnames.get(groups.size()));
            }
            groups.add(serverGroup);
        }

        Collections.sort(groups, new Comparator<ServerPage>() {
            @Override
            public int compare(ServerPage o1, ServerPage o2) {
                // Page numbers descend, so the highest-numbered page comes first.
                return o2.getPage() - o1.getPage();
            }
        });

        return groups;
    }

    /**
     * Removes type 0 servers from the passed list itself unless the SDK reports a white IP.
     */
    private ArrayList<ServerPage> dealGroup(ArrayList<ServerModel> list, ArrayList<String> customnames) {
        for (Iterator<ServerModel> iterator = list.iterator(); iterator.hasNext(); ) {
            ServerModel next = iterator.next();
            if (next.getType() == 0 && !GalvaFenGameSDK.getInstance().isWhiteIP()) {
                iterator.remove();
            }
        }
        return assembleGroup(list, customnames);
    }

    /**
     * Read by assembleGroup. A value of zero makes the division there throw, and dealJSON turns
     * that into a failure result.
     */
    private int pagesize = 10;

    private void dealJSON(String servers, String domain) {
        JSONObject jsonObject;
        try {
            ArrayList<ServersModel> serversModels = (ArrayList<ServersModel>) JSON.parseArray(servers, ServersModel.class);

            for (ServersModel server : serversModels) {
                // Must be set before dealGroup, since assembleGroup reads the shared field, not a
                // parameter.
                pagesize = server.getPagesize();
                server.setGroups(dealGroup(server.obtainList(), server.getCustomnames()));
            }

            jsonObject = new JSONObject();
            jsonObject.put("servers", serversModels);
            jsonObject.put("domain", domain);
            LogUtil.d("分页服务器列表：" + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            GalvaFenGameSDK.getInstance().onServerResult(assembleResult(GalvaFenCode.CODE_SERVER_FAIL, null, e.getMessage()));
            // Returns so that a failure is not followed by a success result.
            return;
        }
        GalvaFenGameSDK.getInstance().onServerResult(assembleResult(GalvaFenCode.CODE_SERVER_SUCCESS, jsonObject, ""));
    }

    //拼接json
    public String assembleResult(int status, Object data, String message) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", status);
        jsonObject.put("data", data);
        jsonObject.put("message", message);
        return jsonObject.toJSONString();
    }

    public long getTime() {
        return System.currentTimeMillis() / 1000;
    }

    public void requestServers() {
        if (serverObj != null && !GalvaFenGameSDK.getInstance().isDebug()) {
            // getLongValue yields 0 for a missing key, so a cache without a stamp counts as
            // expired.
            long obsoleteTime = serverObj.getLongValue(KEY_OBSOLETE_TIME);
            if (getTime() < obsoleteTime) {
                String servers = serverObj.getString("servers");
                String domain = serverObj.getString("domain");
                dealJSON(servers, domain);
                LogUtil.d("not obsolete");
                return;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
        params.put("package_id", GalvaFenGameSDK.getInstance().getCurrFlag() + "");
        HttpUtil.getInstance().httpGet(HttpConstant.HTTP_SEVERS_ENTRY, params, new HttpRequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String servers = data.getString("servers");
                String domain = data.getString("domain");
                dealJSON(servers, domain);
                // The stamp and cache are written after dealJSON has already reported, and they
                // are stored even if dealJSON reported a failure; the cache holds the raw servers
                // string, so a cached run pages it again.
                data.put(KEY_OBSOLETE_TIME, getTime() + obsoleteTime);
                serverObj = data;
                GalvaFenSharedPUtils.putString(GalvaFenGameSDK.getInstance().getContext(), KEY_LOCAL_SERVER, data.toJSONString());
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // An unknown failure shows no toast, but the failure result is still delivered.
                if (code != com.galvafen.gamedata.http.HttpConstant.UNKNOWN) {
                    GalvaFenToast.showToastLong(GalvaFenGameSDK.getInstance().getContext(), msg);
                }
                GalvaFenGameSDK.getInstance().onServerResult(assembleResult(GalvaFenCode.CODE_SERVER_FAIL, null, msg));
            }
        }.setBaseParam(false).setSign(false).callbackOnUI(GalvaFenGameSDK.getInstance().getContext()));
    }

}
