/*
 * Holds the shared codes and names of the system: cache key prefixes, request and session
 * attribute names, dictionary type keys, status and operation codes, module names, delimiter
 * strings and names of flow variables and nodes. It has no methods and no instance state, so
 * callers read the static fields directly and each value is a contract with whatever code stores
 * or compares it. Codes are Strings, so they must be compared with equals and not ==. Fields that
 * are public static final with literal values are inlined by the Java compiler into every class
 * that reads them, so changing one needs those classes rebuilt. Fields without final are read from
 * this class at runtime.
 */
package com.ralmetia.core.entity.sysmng;

/**
 * 系统常用参数的定义.
 * 
 * 
 */
public class XConstants {
	/**
	 * 权限信息 缓存KEY前缀 无需设置或者 根据实际情况自行设定
	 */
	public static final String CONTEXT_SYS_MENUITEM_ROLE = "SYS_MENUITEM_ROLE";							//	页面菜单跟角色对应缓存 无需设置
	/**
	 * Each of these cache names is matched only as exact text, so changing a value stops it
	 * matching entries already stored under the old name.
	 */
	public static final String CONTEXT_SYS_PERMISSION_ROLE = "SYS_ROLE_PERMISSION";						//	角色跟权限之间的对应缓存
	public static final String CONTEXT_SYS_REGION_ROLE = "SYS_ROLE_REGION";								//	角色跟区域之间的对应缓存
	public static final String CONTEXT_SYS_RESOURCES_ROLE= "SYS_ROLE_RESOURCES";						//	角色跟权限资源的对应缓存
	public static final String CONTEXT_SYS_MENUITEM_PERMISSION = "SYS_MENUITEM_PERMISSION";			//	页面菜单跟权限对应缓存
	public static final String CONTEXT_SYS_MENUITEM_RESOURCES = "SYS_MENUITEM_RESOURCES";			//	页面菜单跟权限资源的对应缓存
	/**
	 * The stored key is the plural SYS_ERROR_CODES, not the singular form of the field name.
	 */
	public static final String CONTEXT_SYS_ERROR_CODE = "SYS_ERROR_CODES";								//	错误码缓存
	public static final String SYSTEM_DATA_MAPPING = "systemDataMappingRel";							//  关联关系缓存key	
	/**
	 * A multi-select combo box sends _ALL_ in place of single values, and the label on the next
	 * line is the text shown for that choice.
	 */
	public static final String COMBOX_SELECT_ALL = "_ALL_";												//	下拉框多选 全部 的参数
	public static final String COMBOX_SELECT_ALL_LABEL = "全选";
	
	/**
	 * Held as the String "1", so a mode check must use equals against this text and not a number.
	 */
	public static final String KEY_MODE = "1";															//	是否用代码加密拼接：1不加密; 2加密(通常默认)
	
	/**
	 * Appended after a key, so "hlrProvider" plus this suffix gives "hlrProvider_DATA"; the
	 * leading underscore is part of the value.
	 */
	public static final String COMMON_DATA_SUFFIX = "_DATA";

	/**
	 * SPRING 文件名称     无需设置
	 */
	public static final String CONFIG="appConfig";
	/**
	 * SUPERUSER_NAME further down holds the same text "admin", so a value check cannot tell which
	 * of the two constants a caller used.
	 */
	public static final String ADMIN_ROLE = "admin";
	/**
	 * 日志操作结果标识 
	 */
	public static final String LOG_FLAG_INFO = "1";
	/**
	 * Here "1" marks success and "0" marks error, while MESSAGE_CHECKED below uses "0" for
	 * checked, so each flag must be read through its own constants and not as one shared boolean
	 * rule.
	 */
	public static final String LOG_FLAG_ERROR = "0";
	/**
	 * 菜单当前打开tab名称
	 */
	public static final String CURRENT_TAB_ID = "current_tab_id";
	
	// 菜单状态,如没有特殊情况，表示正常
	public static final String MENU_STATUS = "1";
	
	// gridPanel刷新分隔符
	public static final String SYS_SPLIT_STRING = "&nics;";
	/**
	 * This is the second-level separator, and it is the same text as SSO_PARAMS_SPILT. Split on
	 * the first level before the second: "a&nics;b&nics,c" split on "&nics;" gives "a" and
	 * "b&nics,c", and the second piece split on "&nics," gives "b" and "c". None of &, ; or , has
	 * a meaning in a regex, so String.split treats these separators literally.
	 */
	public static final String SYS_SPLIT_STRING_L2 = "&nics,";
	
	/**
	 * The first-level separator for a list of mobile numbers.
	 */
	public static final String SYS_LOG_MOBILENO_SPLIT_S1 = ";";
	
	/**
	 * The same text as SYS_SPLIT_COMMA, so either constant splits the same way.
	 */
	public static final String SYS_LOG_MOBILENO_SPLIT_S2 = ",";
	
	public static final String SYS_SPLIT_COMMA = ",";
	
	//状态
	public static final String MESSAGE_CHECKED="0";
	/**
	 * Unchecked is "1" and checked is "0", the reverse of the LOG_FLAG pair above.
	 */
	public static final String MESSAGE_UNCHECKED="1";
			
	// hlrgttresume表 数据状态
	public static final String HLRGTT_RESUME_STATUS_DELETE = "0";  //删除状态
	/**
	 * A status value kept on hlrgttresume rows. "0" marks deleted and "1" marks not deleted.
	 */
	public static final String HLRGTT_RESUME_STATUS_UNDELETE = "1"; //未删除状态 
    
	/**
	 * A literal pipe. Passed to String.split it would be read as a regex alternation, which is why
	 * FLOW_PARARELATES_SEPARATOR writes its pipes escaped as "\\|\\|".
	 */
	public static final String SYS_SPLIT_STAND = "|";
	
    /**
     * These two display labels belong to the values 0 and 1 of the is-memory flag for common
     * parameters. They are not final, so they are read at runtime.
     */
    public static String SYS_XCOMMON_ISMEMORY_0 = "不加载";  																//常用参数 是否加载 0
    public static String SYS_XCOMMON_ISMEMORY_1 = "加载";  																	//常用参数 是否加载 1
    
    /**
     * A map or attribute key for the data scope, not a scope value itself.
     */
    public static String SYS_DATA_SCOPE = "dataScope";																		//数据域KEY
    
    /**
     * Put before a common-parameter name in remote transfer records, so "hlrProvider" becomes
     * "CN_hlrProvider".
     */
    public static String SYS_XCOMMON_MAP_PREFIX = "CN_";																	//远程传输记录 常用参数前缀
    
    /**
     * A lookup key for HLR provider data, not provider data itself.
     */
    public static String HLR_PROVIDER = "hlrProvider";	            														// HLR提供商信息的key    
    
    public static String AREA_NAME = "areaName";																			// 区域key
    
    /**
     * A key naming the data behind the HLR connector drop-down.
     */
    public static String HLR_CONNECTOR = "hlrConnector"; 																	//HLR设备连接器下拉框
    
    public static String HLR_MSCTYPE = "msctype";
    
    public static String HLR_ACCESSTYPE = "accessType";
    
    /**
     * 字典类型 KEY 
     */
    public static String HLR_OPERATIONTYPE = "operationType";																//操作类型
    /**
     * The field names do not follow the values: GategoryType holds "logType". Use the value when
     * matching stored dictionary types.
     */
    public static String AdviceType = "adviceType";																			//建议类型
    public static String GategoryType = "logType"; 																			//日志分类
    public static String BELONGTO_WHICHPROVINCE = "belongtowhichprovince";													//所属省公司
    /**
     * App.Message 标识
     */
    public static final String MESSAGE_ALARMINFO = "0"; //告警信息
    /**
     * System notices are "1" and alarm messages are "0".
     */
    public static final String MESSAGE_SYSTEMINFO = "1"; //系统通知
    
    /**
     * 时间标识
     */
    public static int TIME_EVERY_SEPERATOR= 5; //时间间隔
    
    public static String MONITOR_ALL="";//所有
    /**
     * Each MONITOR pair below holds a display label and a short lowercase parameter code, for
     * example "HLR操作" with "hlr".
     */
    public static String MONITOR_ALL_PARAMER="all";//所有
    
    public static String MONITOR_HLROPERATION="HLR操作";//HLR操作
    /**
     * The short code matches the label on the line above.
     */
    public static String MONITOR_HLROPERATION_PARAMER="hlr";//HLR操作
    
    public static String MONITOR_MMS="彩信日志系统";//彩信日志系统
    /**
     * The short code matches the MMS log system label on the line above.
     */
    public static String MONITOR_MMS_PARAMER="mms";//彩信日志系统
    
    /**
     * hlrgtt备份类型常量定义
     */
    public static String HLRGTTBACKUP_ADD="0";																				//添加
    /**
     * Backup type codes are single-character texts from "0" to "6". They are compared as text, so
     * "1" here does not equal the two-digit "01" used by the log operation types.
     */
    public static String HLRGTTBACKUP_UPDATE="1";																			//修改
    public static String HLRGTTBACKUP_DELETE="2";																			//删除
    public static String HLRGTTBACKUP_IMPORT="3";																			//导入
    public static String HLRGTTBACKUP_SYN="4";																				//同步
    /**
     * Compares a backup GTT with the newest GTT, while the next code compares two backups with
     * each other.
     */
    public static String HLRGTTBACKUP_COMPARENEW="5";																		//备份gtt比对最新的gtt
    public static String HLRGTTBACKUP_COMPARDIFF="6";																		//备份gtt比对两个备份数据
    
    /**
     * Log operation types are zero-padded to two digits, so they sort as text in numeric order:
     * "08" comes before "10". Padding is only needed while codes stay within two digits.
     */
    public static String SYSLOGSOPERATETYPE_QUERY="01";																		//查询
    public static String SYSLOGSOPERATETYPE_ADD="02";																		//添加
    public static String SYSLOGSOPERATETYPE_EDIT="03";																		//修改
    public static String SYSLOGSOPERATETYPE_DELETE="04";																	//删除
    public static String SYSLOGSOPERATETYPE_DEPLOY="05";																	//部署
    public static String SYSLOGSOPERATETYPE_EXPORT="06";																	//导出
    public static String SYSLOGSOPERATETYPE_IMPORT="07";																	//导入
    public static String SYSLOGSOPERATETYPE_OTHER="08";																		//其它
    /**
     * The user-binding query codes "10" to "13" use the same two-digit format as the log operation
     * types above.
     */
    public static String USERBINDINGSTATES_BYUSERNAME="10";																	//用户绑定状态 根据用户名获取实时信息
    public static String USERBINDINGSTATES_BYUSERMAC="11";																	//用户绑定状态 根据用户MAC获取实时信息
    /**
     * Codes 12 and 13 query binding history, by MAC and by user name, while 10 and 11 give
     * real-time state.
     */
    public static String USERBINDINGSTATESHIS_BYUSERMAC="12";																//用户绑定历史 按用户MAC获取
    public static String USERBINDINGSTATESHIS_BYUSERNAME="13";																//用户绑定历史 按用户名获取
    
    /**
     * Keys for the adapter type and the statistics result of the integration module.
     */
    public static String INTERGRATION_ADAPTERTYPE="adapterType";
    public static String INTERGRATION_STATERESULT="sysStatResult";
    
    /**
     * 短信平台
     */
	public static String SMSI_PUBLICINFOTYPE = "PublicInfoType";															// 信息类型
	
	/**
	 * The SMS dictionary keys are lowercase values whose spelling differs from the field names, so
	 * match stored data by the value.
	 */
	public static String SMSI_MESSAGEISPUBLISH = "messageispublish";  														// 是否发布
	
	/**
	 * The value is spelled "smsmanagementalarttype", unlike the field name.
	 */
	public static String SMSI_SMSMANGEMENTALERTYPE = "smsmanagementalarttype";
	
	public static String SMSI_SMSMANGEMENTALERSTATE = "smsmanagementalartstate";
	
    //快捷菜单隐藏控制
    public static final String SHORTCUTCONTROL = "shortCutControl";
    //快捷菜单提示 权限是否有变化
    public static final String NEWSHORTCUTFLAG = "NEWSHORTCUTFLAG";
    
    //密码加密方式
    public static final String SYS_ENCRYPT_TYPE="SHA";
    
    //sso 登录传入后 登录信息
    public static final String SYS_LOGININFO_FROMSSO="SSOLOGININFO";
    
    //sso 登录传入后 登录用户Id（imepnetsysusers）
    public static final String SYS_USERID_FROMSSO="useridfromsso";
    
    //sso 登录传入后 登录用户手机号(phoneNo)
    public static final String SYS_MOBILENO_FROMSSO="mobilenofromsso";
    
    //移动手机号段标识
    public static final String PHONENO_CMCC="PHONENO_CMCC";
    //联通手机号段标识
    public static final String PHONENO_UNIONCOM="PHONENO_UNIONCOM";
    //电信手机号段标识
    public static final String PHONENO_TC="PHONENO_TC";
    
    //手机号 标注
    public static final String RIGHTCHECK_MOBILENO_HEADER="86|\\+86|0086";
    
    //high-level superuser name
    public static final String SUPERUSER_NAME="admin";
    /**
     * A second superuser name alongside SUPERUSER_NAME, which holds "admin".
     */
    public static final String SUPERUSER_NAME_="superuser";
    
    public static final String XTHEME="xtheme";
    
    //数据库名称
    public static String SYS_DB_NAME="oracle";
    /**
     * SYS_DB_NAME starts with the same text as SYS_DB_NAME_ORACLE. It is not final, so a value
     * assigned to it at runtime is seen by every reader, and it can be compared with equals
     * against the four names listed here.
     */
    public static String SYS_DB_NAME_ORACLE="oracle";
    public static String SYS_DB_NAME_DB2="db2";
    public static String SYS_DB_NAME_SYBASE="sybase";
    /**
     * All database names are lowercase, so comparisons with equals are case-sensitive against
     * these exact texts.
     */
    public static String SYS_DB_NAME_POSTGRESQL="postgresql";
    
    //system log userid if error 
    public static String SYS_LOG_ERRORUSER ="erroruser4syslog";
    
    /**
     * 与外围系统集成状态
     */
    public static final String INTEGRATION_STAUS_NODUP = "integrationQrySmNoDup";
    /**
     * An attribute key for the integration status query by system name.
     */
    public static final String INTEGRATION_STAUS_QRYSYSTENMANE = "integrationQrySystemName";
    
    // 流程 标识
    public static final String FLOW_ID="currentFlowId";
    
    // 流程3预激活 关联 id
    public static final String FLOW_PrefetchID="currentFlowActionId";
    
    // 流程名称
    public static final String FLOW_NAME="currentFlowName";
    
    //视图地址
    public static final String FLOW_VIEWLOCATION ="/ui/jbpm/";
    
    //参数关联字段拼接分隔符
    public static final String FLOW_PARARELATES_SEPARATOR ="\\|\\|";
    
    //流程定义习惯路由标识
    public static final String FLOW_RUNNINGROUTE="flowRunningRoute";
    
    //流程定义过程中的执行节点标识
    public static final String FLOW_RUNNINGNODE="flowRunningNode";
    
    //部署中 参数名
    public static final String FLOW_USERNAME="$username_";
    
    //部署中 订单号
    public static final String FLOW_ORDERINFO="imepNetOrder";
    
    //部署中 操作用户IP
    public static final String FLOW_USERHOST="$host_";
    
    //部署中 流程实例id
    public static final String FLOW_PINSTANCEID="flowInstanceId";
    
    //部署中 变量信息
    public static final String FLOW_VARIABLEINFO="flow_variableInfo";
    
    //流程参数预告警
    public static final String FLOW_PREALARM="flow_preAlarm";
    
    // 流程开始节点UUID
    public static final String FLOW_STARTNODEUUID="flow_startnodeUuid";
    
    // 流程节点UUID
    public static final String FLOW_NODEUUID="flow_nodeUuid";
    
    // 流程节点名
    public static final String FLOW_NODENAME="flow_nodeName";
    
    //部署中 map
    public static final String FLOW_VARIABLEMAP="flow_variableMap";
    
    //手动执行 标识
    public static final String FLOW_EXEMODEL_MANUAL="1";
    
    //自动执行 标识
    public static final String FLOW_EXEMODEL_AUTO="0";
    
    //流程是否出错   1 为 是
    public static final String FLOW_ERRORFLAG_ERROR="1";
    //流程是否出错   0 为 否
    public static final String FLOW_ERRORFLAG_NOERROR="0";
    
    //流程步骤与 流程的步骤执行状态
    public static final String FLOW_STATUS_YES="是";
    /**
     * These flow status strings are the display text itself, Chinese for yes, no, executed
     * successfully and failed. Any code matching them must use exactly these characters.
     */
    public static final String FLOW_STATUS_NO="否";
    public static final String FLOW_DO_SUCCESS="执行成功";
    /**
     * The failure text that goes with FLOW_DO_SUCCESS above.
     */
    public static final String FLOW_DO_FAIL="执行失败";
    
    //FTP部署配置
    public static final String FTP_PAREMTE_CONFIG="ftpConfig";
    
    //待部署 流程命令 参数重中 的路径占位符
    public static final String FLOW_ContextPath="_CONTEXTPATH_";
    
    // 简单流程定义文件中 变量标识 是否有变量需要填写参数
    public static final String FLOW_VariableIsNeeded="1";
    
    // 待部署 结果展现模式  竖向
    public static final String FLOW_RESULTSHOWMODEL_VER="vertical";
    
    // 待部署 结果展现模式  横向
    public static final String FLOW_RESULTSHOWMODEL_HOR="horizontal";
    
    //result
    public static final String FLOW_RESULTSHOW_result="result";
    
    //model
    public static final String FLOW_RESULTSHOW_model="model";
    
    //title
    public static final String FLOW_RESULTSHOW_title="title";
    
    //verInfo
    public static final String FLOW_RESULTSHOW_verInfo="verInfo";
    
    //header
    public static final String FLOW_RESULTSHOW_header="header";
    
    //columnTitle
    public static final String FLOW_RESULTSHOW_columnTitle="columnTitle";
    
    //record
    public static final String FLOW_RESULTSHOW_record="record";
    
    //columnValue
    public static final String FLOW_RESULTSHOW_columnValue="columnValue";
    
    //horizontalInfo
    public static final String FLOW_RESULTSHOW_horInfo="horInfo";
    
    //keyWidth
    public static final String FLOW_RESULTSHOW_keyWidth="keyWidth";
    
    //部署结果 选中背景色
    public static final String FLOW_RESULTSHOW_checkedColor="#c3cbdb";
    
    //forward
    public static final String FLOW_FORWARDBEANNAME="com.ralmetia.cis.jbpm.handler.ForwardBean";
    
    //end-state  结束节点 名
    public static final String FLOW_ENDNODE="end-state";
    
    //任务节点
    public static final String FLOW_TASKNODE="task-node";
    
    //非任务节点
    public static final String FLOW_NODE="node";
    
    //是否节点
    public static final String FLOW_DECISION="decision";
    
    //开始节点
    public static final String FLOW_STARTNODE="start-state";
    
    //流程运行状态
    public static final String FLOW_RUNNINGSTATUS="runningStatus";
    
    //流程运行状态  1 正常
    public static final String FLOW_RUNNING_NORMAL="1";
    
    //流程运行状态  2 异常
    public static final String FLOW_RUNNING_EXCEPTION="2";
    
    //流程运行状态  3 等待手工任务节点
    public static final String FLOW_RUNNING_TASK="3";
    
    //流程运行状态  4 结束
    public static final String FLOW_RUNNING_END="4";
    
    // 服务提供接口返回结果 正常结果参数
    public static final int WEBSERVICE_RESULT_FLAG_SUCCESS_i=0;
    //Sting 类型
    public static final String WEBSERVICE_RESULT_FLAG_SUCCESS_s="0";
    
    //引导父节点 名称
    public static final String GUIDE_PARENT_NAME="flowView";
    
    //110 导航节点名称
    public static final String GUIDE_110_NAME="network110";
    
    //是否启用启动标识
    public static final String GUIDE_STATUS_START="1";
    
    //是否启用停止标识
    public static final String GUIDE_STATUS_STOP="0";
    
    //引导参数录入方式 00 混合 无需录入
    public static final String GUIDE_MODE_NEITHER="00";
    
    //引导参数录入方式 10 手工录入 录入
    public static final String GUIDE_MODE_AUTO="10";
    
    //引导参数录入方式 01 自动关联 录入
    public static final String GUIDE_MODE_MANUAL="01";
    
    //引导参数录入方式 11 自动关联 录入
    public static final String GUIDE_MODE_EITHER="11";
    
    //网络引导树 流程路径
    public static final String GUIDE_LEAF_TREE_START="ui/jbpm/procdef.jsp";
    
    //网络引导树节点 系统中默认节点名称 预激活 竣工
    public static final String GUIDE_ISDEFAULT="1";
    
    //与网络引导虚拟节点 对应关系表 中 网络引导父节点标识
    public static final String GUIDE_MAPPING_ID="root";
    
    //我的快捷方式-树上的节点字段名
    public static final String MYSHORTCUT_NAME="shortcut";
    
    //我的快捷方式 快捷方式根节点
    public static final String MYSHORTCUT_ROOT="root";
    
    //NoExistUser String
    public static final String NOTEXIST_USER="notexistuser";
    
    //EXTUSERID String
    public static final String EXT_USER_ID="EXTUSERID";
    
    //EXTENTRYMODULE String
    public static final String EXT_ENTRY_MODULE="EXTENTRYMODULE";
    
    /**
     * The external entry keys are upper-case names, read alongside EXT_ENTRY_MODULE and
     * EXT_ENTRY_ISLOGINLOG.
     */
    public static final String EXT_MODULEPARAMS="MODULEPARAMS";//MODULEPARAMS
    
    //MODULEENTRYLOGINLOG String
    public static final String EXT_ENTRY_ISLOGINLOG="MODULEENTRYLOGINLOG";
    
    //EXTOPENFLAG String
    public static final String EXT_OPENFLAG="EXTOPENFLAG";
    
    //审计日志 查询所有操作用户
    public static final String AUTH_SYSLOG_QUERY="AUTH_SYSLOG_QUERY";
    
    // 共享文件 能删除所有人文件 人不在此
    public static final String G_COMMUNICATION_DELETE="G_COMMUNICATION_DELETE";
    
    // 话题回复 能删除所有人回复 人不在此
    public static final String G_REPLY_DELETE="G_REPLY_DELETE";
    
    // 讨论区 修改删除权限 人不在此
    public static final String AUTH_FORUM_EDITANDDEL="AUTH_FORUM_EDITANDDEL";
    
    /**
     * 根据模块名称 权限安全验证
     */
    // 模块名：HLR 基础数据管理
    public static final String MODULE_BASEDATA_HLR="HLRbasicDataCfg";
    // 模块名：VLR 基础数据管理
    public static final String MODULE_BASEDATA_VLR="VLRbasicDataCfg";
    // 模块名：OMC 基础数据管理
    public static final String MODULE_BASEDATA_OMC="OMCbasicDataCfg";
    // 模块名：SGSN 基础数据管理
    public static final String MODULE_BASEDATA_SGSN="SGSNbasicDataCfg";
    // 模块名：基础数据管理 新框架中用模块名映射功能
    public static final String MODULE_BASEDATA_CUST="sectManager";
    //新框架中 jbpm与外围系统集成模块递增统计报表 模块名
    public static final String MODULE_INTEGRATE_COUNT="interfaceStat";
    //新框架中 jbpm与外围系统集成模块查询 模块名
    public static final String MODULE_INTEGRATE_QUERY="sysIntegration";
    //新框架中 告警查询模块名
    public static final String MODULE_ALARM_MSG="queryAlarmMsg";
    //系统自身服务管理
    public static final String MODULE_SYSSELF_MGR="qyerySysSelfMgr";
    //系统信息控制台发布信息
    public static final String MODULE_SYSINFOCONSOLE_PUBLISH="sysInfoPublic";
    //系统信息控制台发布信息
    public static final String MODULE_SYSINFOCONSOLE_COMMUNICATE="communicate";
    //系统第三方服务在线统计
    public static final String MODULE_ONLINECOUNT_QRY="onlinecountqry";
    /**
     * 短信提醒
     */
    //短信提醒开关 服务端
    public static final String SMSCUE_SWITCH="_smsCue";
    //新用户添加 短信提醒
    public static final String SMSCUE_ADDUSER="adduser";
    //短信提醒 模块
    public static final String SMSCUE_MODULE_PARENTNAME="smscuemodule";
    
    /**
     * SSO
     */
    //SSO返回 综合业务受理平台提供的订单号
    public static final String SSO_ORDERID="SSO_ORDERID";
    //用户操作编号
    public static final String USER_OPERATE_NUMBER="USER_OPERATE_NUMBER";
    //用户操作时间
    public static final String USER_OPERATE_TIME="USER_OPERATE_TIME";
    //用户请求是来自KACMSS 还是 SSO的标识 
    public static final String LOGIN_SOURCE="LOGIN_SOURCE";
    //是否为JBPM 系统之间的直接请求
    public static final String SSO_ISTO_1P="SSO_ISTO_1P";
    //SSO参数拆分标识
    public static final String SSO_PARAMS_SPILT="&nics,";
    
    
    
    /**
     * Four one-character codes, "0" to "3", kept distinct so an equals check can tell them apart.
     * The field names suggest cache, database and two remote-IP sources.
     */
    public static final String CACHE="0";
    public static final String DB="1";
    /**
     * REMOTEIP4DB is "2" and REMOTEIP4SESS below is "3". The two names differ only after the
     * shared REMOTEIP4 prefix.
     */
    public static final String REMOTEIP4DB="2";
    public static final String REMOTEIP4SESS="3";
    
    //增强型统计分析 外层tab
    public static final String LOGSTAT_OUTMODULE="logstatoutmoduleparent";
    
    //HLR 封停号码 权限
    public static final String AUTH_HLR_BLOCKADDRESS="AUTH_HLR_BLOCKADDRESS";
    //HLR 启用号码 权限
    public static final String AUTH_HLR_LIFTEDADDRESS="AUTH_HLR_LIFTEDADDRESS";

}
