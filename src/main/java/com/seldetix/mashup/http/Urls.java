/*
 * Holds the server endpoint addresses and a few shared constants used by the app's networking and
 * list code. Every endpoint is built by appending a path to SERVER, so the one system property
 * mashup.server moves them all to another host at once. WARNMING reads the same property but
 * appends its own path without the /api/ segment. These values come from System.getProperty, so
 * they are computed when the class is initialized and are not folded into callers at compile time.
 * The property therefore has to be set before anything first touches Urls.
 */
package com.seldetix.mashup.http;

public class Urls {
	
	//服务器地址（系统属性 mashup.server 指向本机的替代服务器）
	public static final String SERVER = System.getProperty("mashup.server", "https://www.api-host.example") + "/api/";	

	/**
	 * Shares the mashup.server property with SERVER, so when it is set both point at the same
	 * host, this one at B + "/spec_check.json" directly under the base rather than under /api/.
	 */
	public static final String WARNMING=System.getProperty("mashup.server", "http://www.spec-host.example") + "/spec_check.json";
	
	
	//创作接口
	public static final String GETTHINGS = SERVER + "create/getthings?";
	
	//首页接口
	public static final String CHECK_VERSION = SERVER + "softhelp/version";
	public static final String NEWEST_WORK = SERVER+"thingset/index";
	public static final String INTEREST_WORK = SERVER+"thingset/feed";
	
	//发现接口
	public static final String SEARCH_WORK = SERVER + "search/set";
	public static final String SEARCH_USER = SERVER + "search/user";
	public static final String SEARCH_THING = SERVER + "search/thing";

    //消息通知
	public static final String REMIND = SERVER + "user/remind";
	//评论
	public static final String REVIEWADD=SERVER+"reviews/add";
	//评论列表
	public static final String REVIEWSLIST=SERVER+"reviews/list";
	//点赞
	public static final String LIKE_USER=SERVER+"user/likemember";
	//取消点赞
	public static final String UNLIKE_USER= SERVER + "user/unlikemember";
	public static final String LIKE_WORK= SERVER + "user/likeset";
	public static final String UNLIKE_WORK= SERVER + "user/unlikeset";
	/**
	 * LIKE_MATERIAL and UNLIKE_MATERIAL share their paths with USER_LIKETHING and USER_UNLIKETHING
	 * further down, which differ only by the trailing "?".
	 */
	public static final String LIKE_MATERIAL= SERVER + "user/likething";
	public static final String UNLIKE_MATERIAL= SERVER + "user/unlikething";
	

	//user接口
	public static final String LOGIN = SERVER + "user/login?";
	public static final String SIGNUP = SERVER + "user/signup?";
	public static final String LOGOUT = SERVER + "user/logout?";
	public static final String AUTOLOGIN = SERVER + "user/auto_login";
	public static final String FORGOT_PASSWORD = SERVER + "user/forgotpassword?";
	public static final String RESET_PASSWORD = SERVER + "user/resetpass?";
	public static final String SEND_VERIFY_SMS = SERVER + "user/SendVerifySMS?";
	
	//用户中心接口
	public static final String Get_USER_INFO = SERVER + "user/get_info?";
	public static final String MODIFY_MYINFO = SERVER + "user/editprofile?";
	public static final String MY_FAVOTIRE_WORK_LIST = SERVER + "user/favoriteworks?";
	public static final String MY_FAVOTIRE_THINGS_LIST = SERVER + "user/favoritethings?";
	public static final String MY_WORKS_LIST = SERVER + "user/myworks?";
	public static final String MY_REVIEW_LIST = SERVER + "reviews/myreviewlist?";//我的评论列表
	public static final String MY_ATTENTION_LIST = SERVER + "user/favoriteuser?";//我关注的
	public static final String DELETE_MY_REVIEW_LIST = SERVER + "reviews/delmyreviews?";
	public static final String DELETE_MY_WORKS = SERVER + "user/delworks?";
	public static final String ME_COMMENT_TO_ME_LIST = SERVER + "reviews/reviewedmelist?";//评论了我的
	public static final String ME_ATTENTION_TO_ME_LIST = SERVER + "user/favoritemelist?";//关注了我的
	public static final String ME_FAVORITE_MYWORK_LIST = SERVER + "favoritedmywork/list?";//收藏了我的
	
	//创作中心接口
	public static final String CREATE_DRAFTLIST  = SERVER + "create/draftlist?";
	public static final String CREATE_DRAFTDETAIL =  SERVER + "create/draftdetail?";
	public static final String CREATE_COLORS = SERVER +"create/colors?";
	public static final String CREATE_GETFILTERBYCID = SERVER +"create/getfilterbycid";
	public static final String CREATE_GETCATSBYFILTERS = SERVER +"create/getcatsbyfilters?";
	public static final String CREATE_SAVEDRAFT = SERVER + "create/savedraft?";
	public static final String CREATE_DELDRAFT = SERVER + "create/deldraft?";
	public static final String CREATE_PUBLISH= SERVER + "create/publish?";
	/*
	 * 串字接口
	 */
	public static final String SF_TEXT_GD_GET_IMAGE = SERVER + "sfTextGD/GetImage?";
	public static final String CREATE_GETDEFAULTINTRO = SERVER + "create/getdefaultintro?";
	public static final String CREATE_GETFONTS = SERVER + "create/getfonts?";
	public static final String CREATE_GETCOLORSBYFILTERS = SERVER + "create/getcolorsbyfilters";
	public static final String CREATE_GETCUTOUTS = SERVER + "create/getcutouts?";
	public static final String CREATE_GETFILTERINFAVORITE = SERVER + "create/getfiltercatinfavorite";
	public static final String COLORBLOCKS = SERVER + "create/colorblocks?";
	
	//二级分类
	public static final String GET_SECONDCATS = SERVER + "create/getsecondcats?";
	
	//分享与统计
	public static final String THING_SHARECLICK = SERVER +"thing/shareclick";
	public static final String WORK_SHARECLICK = SERVER +"thingset/shareclick";
	public static final String THING_STATISTICS = SERVER +"thing/statistics";
	public static final String THINGSET_STATISTICS =SERVER + "thingset/statistics";
	
	/**
	 * Same path as USER_ALLFAVORITETHINGS, without the trailing "?".
	 */
	public static final String GET_MY_FAVORITE_THINGS_ALL = SERVER + "user/allfavoritethings";
	
	//设置
	public static final String USER_UNLIKETHING = SERVER + "user/unlikething?";
	public static final String USER_LIKETHING = SERVER + "user/likething?";
	public static final String USER_ALLFAVORITETHINGS= SERVER + "user/allfavoritethings?";
	
	//关于我们
	public static final String ABOUT_SW = SERVER +"softhelp/aboutsoftv2";
	
	//默认分享文字
	public static final String DEFALT_SHARETEXT = SERVER +"softhelp/getdefaultsharetext";
	public static final String THINGS_DETAIL = SERVER + "thingset/detail";
	public static final String THINGS_IN_WORK  = SERVER + "thing/thinginworkslist";
	public static final String THING_DETAIL  = SERVER + "thing/detail?";
	public static final String RELATEDTHINGS = SERVER +"thing/thingrelatedthinglist";
	public static final String AUTHORINFO= SERVER + "thingset/authorinfo";
 	public static final String AUTHORWORKLIST= SERVER + "thingset/authorlist";
	/**
	 * A local file name, not an address, so it takes no SERVER prefix.
	 */
	public static final String LOCAL_DRAFTS = "localDrafts.dat";
	public static final int IMAGE_WIDTH = 1200;//图片宽度
	
	
	public static final String GETTWORKHINGS= SERVER+"thingset/thinglist?";
	
	public static final String FAVORITE_ME_WORKS_LIST = SERVER + "favoritedmywork/myworks";
	
	//分页
	public static final int SIZE = 10;
	public static final int START_PAGE  = 1;
}
