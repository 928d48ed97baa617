/*
 * Holds the fixed endpoint addresses that the app's network code requests, as public static string
 * fields grouped by server host and port: the main quiz service on port 8026, the social and chat
 * service on 8023, and the shop, payment, central and identity hosts. The class has no methods or
 * instance state, so callers read the fields directly. Most values are complete endpoints. A few
 * end in a slash or an "=" so that the caller appends an ID or a path segment, and one is built
 * from another field when the class is initialized.
 */
package com.callatra.net;

/**
 * Server endpoint URLs used by the app.
 */
public class ApiUrls {

    /**
     * Only this field and collapsePostUrl point at the central host on port 8000. Like every final
     * String field here, it is set from a literal, so it is a compile-time constant: Java copies
     * the value into each class that reads it, and an edited value only reaches those classes once
     * they are recompiled.
     */
    public static final String checkVersionUrl = "http://central.quizbank.example:8000/app/checkVersion";
    public static final String startUrl = "http://political.quizbank.example:8026/index.php/home/index/start";

    /**
     * Token, unlock, register and the other account calls share the political host on port 8026
     * and the index.php/user/index route, so moving that service means editing each of these
     * literals.
     */
    public static final String tokenUrl = "http://political.quizbank.example:8026/index.php/user/index/getToken";
    public static final String unlockUrl = "http://political.quizbank.example:8026/index.php/user/index/unlock";
    public static final String userInfoUrl = "http://political.quizbank.example:8026/index.php/user/user/get_info";
    public static final String registerUrl = "http://political.quizbank.example:8026/index.php/user/index/register";
    /**
     * The path segments are capitalised as "User/Index", unlike the lower-case siblings above. The
     * string is sent exactly as written, so changing the letter case changes the path that is
     * requested.
     */
    public static final String loginUrl = "http://political.quizbank.example:8026/index.php/User/Index/login";

    public static final String sendVerifyUrl = "http://political.quizbank.example:8026/index.php/user/index/send_verify";
    public static final String editProfileUrl = "http://political.quizbank.example:8026/index.php/user/index/edit";
    public static final String changePasswordUrl = "http://political.quizbank.example:8026/index.php/user/index/password";
    public static final String avatarUrl = "http://political.quizbank.example:8026/index.php/user/index/avatar";

    /**
     * dataUrl and userDataUrl differ only in the case of "user/data" versus "User/Data". They are
     * separate constants, so editing one leaves the other unchanged.
     */
    public static final String dataUrl = "http://political.quizbank.example:8026/index.php/user/data/data";
    public static final String hospitalUrl = "http://political.quizbank.example:8026/index.php/user/data/hospital";
    public static final String workTimeUrl = "http://political.quizbank.example:8026/index.php/user/data/getworktime";
    /**
     * userDataAltUrl further down holds exactly the same string as this field. Each has to be
     * updated on its own.
     */
    public static final String userDataUrl = "http://political.quizbank.example:8026/index.php/User/Data/data";

    // Exams & chapters
    public static final String chapterUrl = "http://political.quizbank.example:8026/index.php/Quizbank/Index/chapter";
    public static final String questionUrl = "http://political.quizbank.example:8026/index.php/Quizbank/Index/question";
    /**
     * The Operation endpoints follow a get_batch, post_batch and clear_batch pattern for Answer,
     * Note and Collection. The clear call for Collection sits lower in the class, next to the
     * label endpoints.
     */
    public static final String getAnswerBatchUrl = "http://political.quizbank.example:8026/index.php/Operation/Answer/get_batch";
    public static final String getNoteBatchUrl = "http://political.quizbank.example:8026/index.php/Operation/Note/get_batch";
    public static final String getCollectionBatchUrl = "http://political.quizbank.example:8026/index.php/Operation/Collection/get_batch";
    public static final String questionNewUrl = "http://political.quizbank.example:8026/index.php/Quizbank/Index/question_new";

    public static final String clearAnswerBatchUrl = "http://political.quizbank.example:8026/index.php/Operation/Answer/clear_batch";
    public static final String postAnswerBatchUrl = "http://political.quizbank.example:8026/index.php/Operation/Answer/post_batch";
    public static final String postNoteBatchUrl = "http://political.quizbank.example:8026/index.php/Operation/Note/post_batch";
    public static final String postCollectionBatchUrl = "http://political.quizbank.example:8026/index.php/Operation/Collection/post_batch";
    public static final String clearNoteBatchUrl = "http://political.quizbank.example:8026/index.php/Operation/Note/clear_batch";
    public static final String shopBaseUrl = "http://shop.quizbank.example:8000";
    /**
     * The trailing slash means a value appended by the caller becomes the last path segment of the
     * payment host's notify route.
     */
    public static final String notifyFrontUrl = "http://pay.quizbank.example:8000/order/notifyFront/";
    public static final String postServiceOrderUrl = "http://political.quizbank.example:8026/index.php/User/Service/postOrder";
    public static final String getServiceOrderUrl = "http://political.quizbank.example:8026/index.php/User/Service/getOrder";
    public static final String serviceListUrl = "http://political.quizbank.example:8026/index.php/User/Service/getServiceList";
    public static final String serviceOrderByIdUrl = "http://political.quizbank.example:8026/index.php/User/Service/getOrderById";
    public static final String checkInviteUrl = "http://political.quizbank.example:8026/index.php/User/Invite/checkinvite";
    public static final String inviteListUrl = "http://political.quizbank.example:8026/index.php/User/Invite/useinvitelist";
    public static final String messageListUrl = "http://political.quizbank.example:8026/index.php/message/index/getMessageList";
    public static final String imUserUrl = "http://social.quizbank.example:8023/political/index.php/IM/IM/getUser";
    public static final String chatroomListUrl = "http://social.quizbank.example:8023/political/index.php/IM/chatroom/getList";
    public static final String chatroomVodListUrl = "http://social.quizbank.example:8023/political/index.php/IM/chatroom/getVodList";
    public static final String sliderShowUrl = "http://social.quizbank.example:8023/political/index.php/IM/IM/getSliderShow";
    public static final String requestAddressUrl = "http://social.quizbank.example:8023/political/index.php/IM/chatroom/requestAddress";
    public static final String anchorEntranceUrl = "http://social.quizbank.example:8023/political/index.php/IM/chatroom/anchorEntrance";
    public static final String refreshTokenUrl = "http://social.quizbank.example:8023/political/index.php/IM/IM/refreshToken";
    /**
     * imBaseUrl and imRootUrl hold identical strings ending in "IM/". Appending a relative route
     * gives the full address: adding "IM/getUser" produces the same string as imUserUrl.
     */
    public static final String imBaseUrl = "http://social.quizbank.example:8023/political/index.php/IM/";
    public static final String imRootUrl = "http://social.quizbank.example:8023/political/index.php/IM/";
    public static final String bookRoomUrl = "http://social.quizbank.example:8023/political/index.php/IM/IM/bookRoom";
    /**
     * Both identity endpoints already carry a query string with a type parameter. Any further
     * parameter must therefore be joined with "&" rather than a second "?".
     */
    public static final String idnAddUrl = "http://idn.quizbank.example:8686/controller/do.php?type=add";
    public static final String idnUpdateUrl = "http://idn.quizbank.example:8686/controller/do.php?type=update";
    /**
     * These two point at static HTML files under Uploads/mock, not at index.php routes, so they
     * are fetched as plain files from the same host and port.
     */
    public static final String subjsonUrl = "http://political.quizbank.example:8026/Uploads/mock/subjson.html";
    public static final String choicejsonUrl = "http://political.quizbank.example:8026/Uploads/mock/choicejson.html";
    /**
     * estimatePageUrl and estimatePageAltUrl are identical strings on a separate web host with no
     * explicit port, so requests use the default HTTP port 80.
     */
    public static final String estimatePageUrl = "http://www.studyportal.example/app/political/est/est.html";
    public static final String estimatePageAltUrl = "http://www.studyportal.example/app/political/est/est.html";
    public static final String clearCollectionBatchUrl = "http://political.quizbank.example:8026/index.php/Operation/Collection/clear_batch";
    public static final String labelGetUrl = "http://political.quizbank.example:8026/index.php/Operation/Label/get";
    public static final String labelListUrl = "http://political.quizbank.example:8026/index.php/Operation/Label/get_label";
    public static final String postLabelUrl = "http://political.quizbank.example:8026/index.php/Operation/Label/post";
    public static final String postCommentUrl = "http://political.quizbank.example:8026/index.php/Operation/Comment/post";
    public static final String getCommentUrl = "http://political.quizbank.example:8026/index.php/Operation/Comment/get";
    public static final String diggCommentUrl = "http://political.quizbank.example:8026/index.php/Operation/Comment/digg";
    public static final String editCommentUrl = "http://political.quizbank.example:8026/index.php/Operation/Comment/edit";
    public static final String deleteCommentUrl = "http://political.quizbank.example:8026/index.php/Operation/Comment/delete";
    public static final String introduceUrl = "http://political.quizbank.example:8026/index.php/home/index/introduce";
    public static final String aboutUrl = "http://political.quizbank.example:8026/index.php/home/index/about";
    /**
     * Unlike its neighbours, this rank endpoint uses the api host on port 8023, under a
     * quizbank/index.php path instead of the political one.
     */
    public static final String userExamRankUrl = "http://api.quizbank.example:8023/quizbank/index.php/test/statistics/get_user_exam_rank";
    public static final String shareUrl = "http://political.quizbank.example:8026/index.php/Operation/Common/share";
    /**
     * Among the Operation/Common endpoints, only feedbackUrl ends in a trailing slash. The slash
     * is part of the literal that is requested.
     */
    public static final String feedbackUrl = "http://political.quizbank.example:8026/index.php/Operation/Common/feedback/";
    public static final String settingUrl = "http://political.quizbank.example:8026/index.php/home/index/setting";
    public static final String questionFeedbackUrl = "http://political.quizbank.example:8026/index.php/Operation/common/questionfeedback";
    public static final String userDataAltUrl = "http://political.quizbank.example:8026/index.php/User/Data/data";
    public static final String postMediaUrl = "http://political.quizbank.example:8026/index.php/Operation/Media/post";
    public static final String getMediaUrl = "http://political.quizbank.example:8026/index.php/Operation/Media/get";
    public static final String diggMediaUrl = "http://political.quizbank.example:8026/index.php/Operation/Media/digg";
    public static final String editMediaUrl = "http://political.quizbank.example:8026/index.php/Operation/Media/edit";
    public static final String deleteMediaUrl = "http://political.quizbank.example:8026/index.php/Operation/Media/delete";
    public static final String mediaPriceUrl = "http://political.quizbank.example:8026/index.php/Operation/Media/get_price";
    public static final String serviceByIdUrl = "http://political.quizbank.example:8026/index.php/User/Service/getServiceById";
    public static final String goodsListUrl = "http://political.quizbank.example:8026/index.php/User/Goods/goodslist";
    /**
     * Order creation goes to the payment host, the same host as notifyFrontUrl, not to the shop
     * host that serves the goods lists and shop orders below.
     */
    public static final String addOrderUrl = "http://pay.quizbank.example:8000/order/add";
    public static final String goodsServiceListUrl = "http://political.quizbank.example:8026/index.php/User/Service/getGoodsServiceList";
    public static final String groupListUrl = "http://shop.quizbank.example:8000/Goods/getGroupList";
    public static final String goodsUrl = "http://shop.quizbank.example:8000/Goods/getGoods";
    public static final String postGoodsOrderUrl = "http://shop.quizbank.example:8000/Goods/postOrder";
    public static final String orderListUrl = "http://shop.quizbank.example:8000/Goods/getOrderList";
    public static final String cancelOrderUrl = "http://shop.quizbank.example:8000/Goods/cancelOrder";
    public static final String postAddressUrl = "http://shop.quizbank.example:8000/Address/post";
    public static final String addressListUrl = "http://shop.quizbank.example:8000/Address/getList";
    public static final String saveDefaultAddressUrl = "http://shop.quizbank.example:8000/Address/saveDefault";
    public static final String postGoodsCommentUrl = "http://shop.quizbank.example:8000/GoodsComment/post";
    public static final String goodsCommentListUrl = "http://shop.quizbank.example:8000/GoodsComment/getList";
    public static final String goodsOrderUrl = "http://shop.quizbank.example:8000/Goods/getOrder";
    /**
     * The trailing slash is kept in the literal, so anything a caller appends becomes a new path
     * segment under Collapse/post.
     */
    public static final String collapsePostUrl = "http://central.quizbank.example:8000/Collapse/post/";

    public static final String faqIntroductionUrl = "http://political.quizbank.example:8026/index.php/Faq/index/introduction";
    public static final String faqListUrl = "http://political.quizbank.example:8026/index.php/Faq/index/getList";
    /**
     * The address ends in "faq_id/" so that the caller appends the FAQ's id as a path value. For
     * example, id 42 gives ".../Home/Index/faq/faq_id/42".
     */
    public static final String faqDetailUrl = "http://political.quizbank.example:8026/index.php/Home/Index/faq/faq_id/";
    public static final String addFaqFollowUrl = "http://political.quizbank.example:8026/index.php/Faq/index/add_follow";
    public static final String getQuestionUrl = "http://political.quizbank.example:8026/index.php/Faq/index/get_question";
    public static final String postQuestionUrl = "http://political.quizbank.example:8026/index.php/Faq/index/post_question";
    public static final String diggQuestionUrl = "http://political.quizbank.example:8026/index.php/Faq/index/digg_question";
    public static final String postFaqCommentUrl = "http://political.quizbank.example:8026/index.php/Faq/index/post_faq_comment";
    public static final String getFaqCommentUrl = "http://political.quizbank.example:8026/index.php/Faq/index/get_faq_comment";
    public static final String questionsByUserIdUrl = "http://political.quizbank.example:8026/index.php/Faq/index/get_question_by_user_id";
    public static final String discoverListUrl = "http://political.quizbank.example:8026/index.php/discover/index/lists";
    /**
     * This field is not final, so it is not a compile-time constant. It is computed once when the
     * class is initialized, and readers fetch the current field value at run time. Any assignment
     * to it therefore changes what every later reader sees. The ID of the goods item is appended
     * directly after "goods_id=".
     */
    public static String goodsWebUrl = shopBaseUrl + "/Goods/getWeb?goods_id=";

}
