package com.galvafen.gamedata.model.beanmodel;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.http.HttpConstant;
import com.galvafen.gamedata.model.basemodle.ImmediateBaseModel;

/**
 * 此类的作用：角色数据，即时上传
 * <p/>
 */
public class GameDataModel extends ImmediateBaseModel {

//	type-----dataType
//	sid-----serverID
//	sname-----serverName
//	rid-----roleID
//	rname-----roleName
//	rlevel-----roleLevel
//	money-----moneyNum
//	rctime-----roleCTime
//	rltime-----roleLevelIMTime
//	pfid-----professionID
//	pfname-----profession
//	gender-----gender
//	power-----power
//	vip-----vip
//	partyid-----partyID
//	partyname-----partyName
//	partyrid-----partyRoleID
//	partyrname-----partyRoleName
//	openid-----openId

    /**
     * 角色数据上报接口地址
     */
    private String url = HttpConstant.HTTP_REPORT_DATA2;


    /**
     * The value is boxed from a primitive int, so it is never null and is always sent, as "0" if
     * absent.
     */
    private Integer type;	//@IS@Integer@	M@TAKE_DATA@数据类型@


   private String sid;    //@IS@String@	M@TAKE_DATA@服务器ID@

   private String sname;    //@IS@String@	M@TAKE_DATA@服务器名称@

   private String rid;    //@IS@String@	M@TAKE_DATA@角色ID@

   private String rname;    //@IS@String@	M@TAKE_DATA@角色名称@

   private String rlevel;    //@IS@String@	M@TAKE_DATA@角色等级@

   private String money;    //@IS@String@	O@TAKE_DATA@玩家游戏货币数量@

   private Long rctime;    //@IS@Long@	O@TAKE_DATA@角色创建时间@

   private Long rltime;    //@IS@Long@	O@TAKE_DATA@角色当前等级的创建时间@

   private String pfid;    //@IS@String@	O@TAKE_DATA@玩家职业在游戏中的ID@

   private String pfname;    //@IS@String@	O@TAKE_DATA@玩家职业名称@

   private String gender;    //@IS@String@	O@TAKE_DATA@性别@

   private String power;    //@IS@String@	O@TAKE_DATA@战斗力@

   private String vip;    //@IS@String@	O@TAKE_DATA@VIP等级@

   private String partyid;    //@IS@String@	O@TAKE_DATA@帮派ID@

   private String partyname;    //@IS@String@	O@TAKE_DATA@帮派名称@

   private String partyrid;    //@IS@String@	O@TAKE_DATA@职位ID@

   private String partyrname;    //@IS@String@	O@TAKE_DATA@职位名称@

   private String openid;    //@IS@String@	O@TAKE_DATA@OpenId@

	private long ts;//时间戳



    /**
     * s must be a JSON object whose keys match UserExtraData's property names, such as dataType,
     * serverID and roleName. Keys that are missing leave Strings null, and toMap then drops them.
     * Missing numbers arrive as 0 and are still sent.
     */
    public GameDataModel(String s) {
        UserExtraData userExtraData = JSON.parseObject(s, UserExtraData.class);
        this.type = userExtraData.getDataType();
        this.sid = userExtraData.getServerID();

        this.sname = userExtraData.getServerName();

        this.rid = userExtraData.getRoleID();


        this.rname = userExtraData.getRoleName();

        this.rlevel = userExtraData.getRoleLevel();

        this.money = userExtraData.getMoneyNum();

        this.rctime = userExtraData.getRoleCTime();//角色创建时间

        this.rltime = userExtraData.getRoleLevelIMTime();//角色当前等级创建时间


        this.pfid = userExtraData.getProfessionID();

        this.pfname = userExtraData.getProfession();

        this.gender = userExtraData.getGender();

        this.power = userExtraData.getPower();

        this.vip = userExtraData.getVip();

        this.partyid = userExtraData.getPartyID();

        this.partyname = userExtraData.getPartyName();

        this.partyrid = userExtraData.getPartyRoleID();

        this.partyrname = userExtraData.getPartyRoleName();

        this.openid = userExtraData.getOpenId();

        // This stamp is overwritten by getReValue when toMap runs, so it only matters if ts is
        // read some other way.
        this.ts = GalvaFenGameData.getInstance().getOffsetTime();
    }


    /**
     * Accepts any content. Empty fields are dropped by toMap instead.
     */
    @Override
    public boolean checkParams() {
        return true;
    }
}
