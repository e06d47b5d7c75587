/*
 * Builds a fixed two-level table of user-facing message texts when the class is first initialized:
 * an outer map keyed by a locale string such as zh_TW leads to an inner map keyed by a message id
 * such as loading. One static initializer creates each inner map, fills it with put calls, and
 * only then registers it under its locale key, so no inner map is reachable half-filled. Fourteen
 * inner maps end up under fifteen locale keys, because the English map is registered twice. The id
 * sets differ between locales, so the same id can resolve in one map and give null in another, and
 * this class does no fallback between maps.
 */
package com.bravalio.platform.android.config;

import java.util.HashMap;

/**
 * Declares no methods and no instance members; callers read the public static field directly. The
 * first active use of the class, such as reading that field, triggers class initialization, and
 * the JVM runs the static block below once per class loader and makes its writes visible to every
 * thread that reads the field afterwards.
 */
public class XinydMessages {
    /**
     * Outer keys are exact strings with an underscore, such as de_DE; HashMap compares them with
     * String.equals, so de-DE, de_de or plain de match nothing and get returns null. A chained
     * call such as messages.get("en_GB").get("loading") therefore throws NullPointerException,
     * since no en_GB key is registered. The final modifier fixes only the reference: both map
     * levels stay ordinary mutable HashMaps, with no synchronization around changes made after
     * initialization.
     */
    public static final HashMap<String, HashMap<String, String>> messages = new HashMap<String, HashMap<String, String>>();
    static {
        {
            // Each locale map goes through the same three steps: create a local HashMap, put every
            // id, then register it in messages inside a small block. This zh_TW map collects 52
            // distinct ids. Starting from the default capacity of 16 with load factor 0.75,
            // HashMap resizes on the 13th, 25th and 49th put, so after 52 puts its table has 128
            // buckets.
            HashMap<String, String> mapZhTw = new HashMap<String, String>();
            /***** Common Begin *****/
            mapZhTw.put("no_login_mode", "初始化登入模式填寫不正確");
            // Ids are case-sensitive String keys and must be spelled identically in every map; a
            // misspelled id in one locale just creates an extra entry there while the intended id
            // stays absent, and a get of it returns null.
            mapZhTw.put("get_game_package_info_fail", "獲取遊戲包資訊失敗");
            mapZhTw.put("unknown_error", "網路異常");
            // HashMap would accept a null value, and get would then return null exactly as for an
            // absent id; every put in this table passes a string literal, so a null from an inner
            // map here always means the id was never put for that locale.
            mapZhTw.put("loading", "載入中...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapZhTw.put("google_play_connect_failed", "請確保手機已安裝googleplay服務並且已升級到最新版本或者檢查googleplay已設置正確的帳號");
            mapZhTw.put("iabhelper_is_null", "googleplay連接失敗，請重啟應用程式，再嘗試購買");
            // queryInventory_failed is the only id in the table with an uppercase letter; because
            // lookups use String.equals, a caller passing queryinventory_failed gets null.
            mapZhTw.put("queryInventory_failed", "googleplay查詢商品資訊失敗");
            // find_old_order and google_purchase_failed are distinct ids, so a caller can show a
            // repeated-order text apart from a failed-purchase text; each map supplies both.
            mapZhTw.put("find_old_order", "查詢到重複訂單，請聯絡我們");
            mapZhTw.put("google_purchase_failed", "購買失敗，請聯絡我們");
            mapZhTw.put("google_purchase_is_null", "由於未知原因，導致購買商品資訊為空，請聯絡我們");
            // google_consume_failed and google_consume_null are separate entries; which text
            // appears depends only on the id the caller passes, since nothing here maps one id to
            // another.
            mapZhTw.put("google_consume_failed", "消耗商品失敗，請聯絡我們");
            mapZhTw.put("google_consume_null", "由於未知原因，導致消耗商品資訊為空，請聯絡我們");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapZhTw.put("current_user_is_null", "用戶尚未登入");
            mapZhTw.put("fb_user_id_is_null", "無法獲取facebook用戶ID");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapZhTw.put("cut_cancel", "取消");
            mapZhTw.put("cut_save", "保存");
            // Only three of the fourteen maps contain this id, so for example
            // messages.get("ko_KR").get("cut_rotate") returns null.
            mapZhTw.put("cut_rotate", "旋轉");
            mapZhTw.put("upload_image", "上傳圖片");
            mapZhTw.put("original_image", "原圖");
            mapZhTw.put("send_image", "發送");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapZhTw.put("sdk_int_low", "系統版本過低，無法啟動");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapZhTw.put("login_account_not_empty", "登入帳號不可為空");
            mapZhTw.put("login_pw_not_empty", "登入密碼不可為空");
            mapZhTw.put("login_account_invalid", "登入帳號無效，請重新輸入");
            mapZhTw.put("login_pw_invalid", "登入密碼無效，請重新輸入");
            // Here the range is written with a tilde, 6~15, while the English-language values
            // write 6-15; either form is literal text and nothing parses it.
            mapZhTw.put("login_account_size_invalid", "登入帳號無效，字數在6~15以內");
            mapZhTw.put("login_pw_size_invalid", "登入密碼無效，字數在6~15以內");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapZhTw.put("line_api_low", "系統版本過低，請升級至android 4.2以上版本");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapZhTw.put("twitter_api_low", "系統版本過低，請升級至android 4.0以上版本");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapZhTw.put("vk_api_low", "系統版本過低，請升級至android 4.1以上版本");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapZhTw.put("document_connect_us", "聯繫我們");
            // document_coming_soon is put into zh_TW alone; for any other locale key a get of this
            // id returns null.
            mapZhTw.put("document_coming_soon", "該功能暫未開放");
            mapZhTw.put("document_search_hint", "說明您遇到的問題");
            mapZhTw.put("document_choose_textview", "請問文章對您是否有幫助？");
            // document_choose_btn_yes and document_choose_btn_no are separate ids rather than one
            // paired value, so each button label is looked up on its own and each map supplies
            // both.
            mapZhTw.put("document_choose_btn_yes", "是");
            mapZhTw.put("document_choose_btn_no", "否");
            mapZhTw.put("document_search", "搜尋");
            mapZhTw.put("document_thank_textview", "感謝您的反饋！");
            /***** Common End *****/
            /***** Chat upload image begin *****/
            /***** Upload image limit 1.8m begin *****/
            mapZhTw.put("upload_msg", "只可發送小於1.8m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：examplesupport1");
            /***** Upload image limit 1.8m end *****/
            /***** Upload image limit 2m begin *****/
            mapZhTw.put("grand_upload_msg", "只可發送小於2m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：@examplesupport2");
            /***** Upload image limit 2m end *****/
            mapZhTw.put("upload_msg1", "上傳失敗\n您可以點擊秘書頭像增加其餘聯絡方式喔~");
            /***** Chat upload image end *****/

            /***** Chat room upload image begin *****/
            mapZhTw.put("grand_upload_msg_to_photo_wall", "無法上傳大於2MB的圖片，請調整圖片大小後重新上傳。");
            /***** Chat room upload image end *****/
            /***** Upload image limit 2mb begin *****/
            mapZhTw.put("upload_image_size_limit", "圖片大小超過2M，上傳失敗。");
            /***** Upload image limit 2mb end *****/
            /***** Upload video limit begin *****/
            mapZhTw.put("upload_video_limit", "上傳影片不可超過15秒");
            /***** Upload video limit end *****/

            /***** Help Begin *****/
            mapZhTw.put("help_system_title", "幫助");
            mapZhTw.put("grand_document_search_hint", "點擊輸入搜尋內容")	;
            mapZhTw.put("grand_document_no_search_result", "暫無相關搜尋內容");
            /***** Help End *****/

            mapZhTw.put("download_complete", "下載成功");
            mapZhTw.put("download_failed", "下載失敗");
            mapZhTw.put("terms_of_service", "服務條款");
            mapZhTw.put("privacy_policy", "隱私政策");
            mapZhTw.put("accept", "同意");

            {
                // Registering after the last put means the map is complete before it becomes
                // reachable through messages. The inner braces form a plain block with no locals,
                // so mapZhTw stays in scope until the outer block closes. After this put messages
                // holds one entry.
                messages.put("zh_TW", mapZhTw);
            }

            // zh_CN uses the zh_TW layout with 49 ids: it keeps cut_rotate and
            // upload_image_size_limit, but has no document_connect_us, document_coming_soon or
            // document_thank_textview entry.
            HashMap<String, String> mapZhCn = new HashMap<String, String>();
            /***** Common Begin *****/
            mapZhCn.put("no_login_mode", "初始化登录模式未填写正确");
            mapZhCn.put("get_game_package_info_fail", "获取游戏包信息失败");
            mapZhCn.put("unknown_error", "网络异常");
            mapZhCn.put("loading", "加载中...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapZhCn.put("google_play_connect_failed", "请确保手机已安装googleplay服务并且已升级到最新版或者检查googleplay已设置正确的账号");
            mapZhCn.put("iabhelper_is_null", "googleplay连接失败，请重启应用，再尝试购买");
            mapZhCn.put("queryInventory_failed", "googleplay查询商品信息失败");
            mapZhCn.put("find_old_order", "查询到重复订单，请联系我们");
            mapZhCn.put("google_purchase_failed", "购买失败，请联系我们");
            mapZhCn.put("google_purchase_is_null", "由于未知原因，导致购买商品信息为空，请联系我们");
            mapZhCn.put("google_consume_failed", "消耗商品失败，请联系我们");
            mapZhCn.put("google_consume_null", "由于未知原因，导致消耗商品信息为空，请联系我们");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapZhCn.put("current_user_is_null", "用户尚未登录");
            mapZhCn.put("fb_user_id_is_null", "无法获取facebook用户ID");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapZhCn.put("cut_cancel", "取消");
            mapZhCn.put("cut_save", "保存");
            // Like zh_TW, this map includes cut_rotate; ko_KR, built next, does not, so moving a
            // user between these two locale keys changes whether this id resolves.
            mapZhCn.put("cut_rotate", "旋转");
            mapZhCn.put("upload_image", "上传图片");
            mapZhCn.put("original_image", "原图");
            mapZhCn.put("send_image", "发送");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapZhCn.put("sdk_int_low", "系统版本过低，无法启动");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapZhCn.put("login_account_not_empty", "登录账号不可为空");
            // Each of the fourteen maps holds two size strings that spell out 6 and 15, 28 such
            // strings in all, and every one must be edited if the bounds change, because none of
            // them reads a shared value.
            mapZhCn.put("login_pw_not_empty", "登录密码不可为空");
            mapZhCn.put("login_account_invalid", "登录账号无效，请重新输入");
            mapZhCn.put("login_pw_invalid", "登录密码无效，请重新输入");
            mapZhCn.put("login_account_size_invalid", "登录账号无效，字数在6~15以内");
            mapZhCn.put("login_pw_size_invalid", "登录密码无效，字数在6~15以内");
            /***** Login UI End *****/

            /***** Line API Begin *****/
            mapZhCn.put("line_api_low", "系统版本过低，请升级至android 4.2以上版本");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapZhCn.put("twitter_api_low", "系统版本过低，请升级至android 4.0以上版本");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapZhCn.put("vk_api_low", "系统版本过低，请升级至android 4.1以上版本");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapZhCn.put("document_search_hint", "请说明您遇到的问题");
            mapZhCn.put("document_choose_textview", "请问文章是否对您有帮助？");
            mapZhCn.put("document_choose_btn_yes", "是");
            mapZhCn.put("document_choose_btn_no", "否");
            mapZhCn.put("document_search", "搜索");
            /***** Common End *****/

            /***** Chat upload image begin *****/
            /***** Upload image limit 1.8m begin *****/
            mapZhCn.put("upload_msg", "只可發送小於1.8m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：examplesupport1");
            /***** Upload image limit 1.8m end *****/
            /***** Upload image limit 2m begin *****/
            mapZhCn.put("grand_upload_msg", "只可發送小於2m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：@examplesupport2");
            /***** Upload image limit 2m end *****/
            mapZhCn.put("upload_msg1", "上传失败\n您可以点击秘书头像添加其余联络方式喔~");
            /***** Chat upload image end *****/

            /***** Feedback upload image begin *****/
            mapZhCn.put("grand_upload_msg_to_photo_wall", "只能上传小于2m的图片。当前照片尺寸过大，请裁剪调整后重新上传。");
            /***** Feedback upload image end *****/
            /***** Upload video limit begin *****/
            mapZhCn.put("upload_video_limit", "上传视频不可超过15秒");
            /***** Upload video limit end *****/

            /***** Help Begin *****/
            mapZhCn.put("help_system_title", "帮助");
            mapZhCn.put("grand_document_search_hint", "点击输入搜索内容")	;
            mapZhCn.put("grand_document_no_search_result", "暂无相关搜索内容");
            // upload_image_size_limit is put among the Help entries here, while zh_TW puts it
            // before the video limit; a HashMap lookup ignores insertion order, so where a put
            // sits inside a block has no effect on get.
            mapZhCn.put("upload_image_size_limit", "该图片过大，无法发送");
            /***** Help End *****/

            mapZhCn.put("download_complete", "下载成功");
            mapZhCn.put("download_failed", "下载失败");
            mapZhCn.put("terms_of_service", "服务条款");
            mapZhCn.put("privacy_policy", "隐私政策");
            mapZhCn.put("accept", "同意");

            {
                // After this put messages holds two entries, zh_TW and zh_CN.
                messages.put("zh_CN", mapZhCn);
            }

            // ko_KR holds 46 ids: the 40 present in all fourteen maps plus grand_upload_msg,
            // grand_upload_msg_to_photo_wall, help_system_title, the two grand_document ids and
            // grand_chat_back_to_original. It has no cut_rotate, download or
            // upload_image_size_limit entry.
            HashMap<String, String> mapKoKr = new HashMap<String, String>();
            /***** Common Begin *****/
            mapKoKr.put("no_login_mode", "최초 로그인 모드, 초기 설정 시 정확하게 입력하세요");
            mapKoKr.put("get_game_package_info_fail", "게임 정보 불러오기 실패");
            mapKoKr.put("unknown_error", "네트워크 오류");
            mapKoKr.put("loading", "로딩 중...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapKoKr.put("google_play_connect_failed", "핸드폰의 구글 플레이 서비스가 최신 버전으로 업그레이드되었는지 또는 구글 플레이 계정이 정확한지 확인하세요");
            // Some values, like this one, mix full-width and ASCII punctuation; every value is
            // stored exactly as written, and nothing in this class normalizes or trims it.
            mapKoKr.put("iabhelper_is_null", "googleplay연결 실패. 재부팅 후，다시 구매 시도해 주세요");
            mapKoKr.put("queryInventory_failed", "googleplay상품 정보 조회 실패");
            mapKoKr.put("find_old_order", "중복 주문 발견，고객센터로 문의해 주세요");
            mapKoKr.put("google_purchase_failed", "구매 실패，고객센터로 문의해 주세요");
            mapKoKr.put("google_purchase_is_null", "알 수 없는 이유로 상품 구매 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");
            mapKoKr.put("google_consume_failed", "상품 소비 실패，고객센터로 문의해 주세요");
            mapKoKr.put("google_consume_null", "알 수 없는 이유로 상품 소비 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapKoKr.put("current_user_is_null", "사용자 미접속");
            mapKoKr.put("fb_user_id_is_null", "Facebook 사용자 ID 불러오기 실패");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapKoKr.put("cut_cancel", "취소");
            mapKoKr.put("cut_save", "저장");
            mapKoKr.put("upload_image", "이미지 업로드");
            mapKoKr.put("original_image", "원본 이미지");
            mapKoKr.put("send_image", "발송");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapKoKr.put("sdk_int_low", "시스템 버전이 낮아, 시작할 수 없습니다");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapKoKr.put("login_account_not_empty", "ID는 빈칸으로 둘 수 없습니다.");
            mapKoKr.put("login_pw_not_empty", "비밀번호는 빈칸으로 둘 수 없습니다.");
            mapKoKr.put("login_account_invalid", "적합하지 않은 아이디");
            mapKoKr.put("login_pw_invalid", "적합하지 않은 비밀번호");
            mapKoKr.put("login_account_size_invalid", "아이디는 6~15자 이내로 사용하세요");
            mapKoKr.put("login_pw_size_invalid", "비밀번호는6~15자 이내로 사용하세요");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapKoKr.put("line_api_low", "시스템 버전이 낮습니다. android 4.2이상의 버전으로 업그레이드하세요");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapKoKr.put("twitter_api_low", "시스템 버전이 낮습니다. android 4.0이상의 버전으로 업그레이드하세요");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapKoKr.put("vk_api_low", "시스템 버전이 낮습니다. android 4.1이상의 버전으로 업그레이드하세요");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapKoKr.put("document_search_hint", "무엇을 도와드릴까요");
            mapKoKr.put("document_choose_textview", "해당 문장이 도움이되었나요?");
            mapKoKr.put("document_choose_btn_yes", "예");
            mapKoKr.put("document_choose_btn_no", "아니요");
            mapKoKr.put("document_search", "검색");
            /***** Common End *****/

            /***** Feedback upload image begin *****/
            mapKoKr.put("grand_upload_msg", "2MB보다 작은 용량의 사진만 전송할 수 있습니다. 만약 이보다 더 큰 용량의 사진을 전송해야 할 경우 공식 카카오톡：examplesupport4로 전송해 주시기 바랍니다.");
            /***** Feedback upload image end *****/
            /***** Feedback upload image begin *****/
            mapKoKr.put("upload_msg", "현재 파일 크기가 1.8m보다 작은 사진만 전송할 수 있습니다. 더 큰 사진을 전송하고 싶으면 카카오톡 examplesupport3을 추가하여 문의 해주시길 바랍니다.");
            /***** Feedback upload image end *****/
            mapKoKr.put("upload_msg1", "업로드 실패\n비서 아이콘을 클릭하여 다른 문의 방법을 확인해보세요!");
            /***** Chat room upload image begin *****/
            mapKoKr.put("grand_upload_msg_to_photo_wall", "이미지 크기가 2MB를 초과하여 업로드할 수 없습니다. 이미지 크기를 조정한 후 다시 업로드해 주세요.");
            /***** Chat room upload image end *****/
            /***** Upload video limit begin *****/
            mapKoKr.put("upload_video_limit", "15초 이내의 영상을 업로드하세요.");
            /***** Upload video limit end *****/

            /***** Help Begin *****/
            mapKoKr.put("help_system_title", "도움");
            mapKoKr.put("grand_document_search_hint", "탭하여 검색어를 입력하세요.")	;
            mapKoKr.put("grand_document_no_search_result", "검색 결과가 없습니다.");
            /***** Help End *****/

            mapKoKr.put("grand_chat_back_to_original", "원래 메세지로 되돌리기");
            mapKoKr.put("terms_of_service", "서비스 약관");
            mapKoKr.put("privacy_policy", "개인정보취급방침");
            mapKoKr.put("accept", "동의");

            {
                // After this put messages holds three entries.
                messages.put("ko_KR", mapKoKr);
            }

            // ar_SA holds 43 ids: the 40 shared by every map plus grand_upload_msg,
            // grand_upload_msg_to_photo_wall and help_system_title. It has neither grand_document
            // id, no download id and neither document_connect_us nor document_thank_textview.
            HashMap<String, String> mapArSa = new HashMap<String, String>();
            /***** Common Begin *****/
            mapArSa.put("no_login_mode", "وضعتسجيلالدخولغيرصحيح (فشلتالتهيئة)");
            mapArSa.put("get_game_package_info_fail", "فشلالحصولعلىمعلوماتحزمةاللعبة");
            mapArSa.put("unknown_error", "شبكةشاذة");
            mapArSa.put("loading", "جار التحميل");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapArSa.put("google_play_connect_failed", "على الهاتف وتمت ترقيته إلى أحدث إصدار أو التحقق من إعداد الحساب الصحيح googleplay يرجى التأكد من تثبيت خدمة");
            mapArSa.put("iabhelper_is_null", "، يرجىإعادةتشغيل، ثممحاولةالشراءgoogleplay:linkفشل");
            mapArSa.put("queryInventory_failed", "googleplayفشلالاستعلامعنمعلوماتالمنتج على ");
            mapArSa.put("find_old_order", "الطلباتالمكررة،يرجىالاتصالبنا");
            mapArSa.put("google_purchase_failed", "فشلتعمليةالشراء،يرجىالاتصالبنا");
            mapArSa.put("google_purchase_is_null", "لأسبابغيرمعروفة،فإنمعلوماتالشراءفارغة،يرجىالاتصالبنا");
            mapArSa.put("google_consume_failed", "فشلفياستهلاكالمنتجات،يرجىالاتصالبنا");
            mapArSa.put("google_consume_null", "لأسبابغيرمعروفة،فإنمعلوماتالاستهلاكفارغة،يرجىالاتصالبنا");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapArSa.put("current_user_is_null", "لميتمتسجيلدخولالمستخدم");
            mapArSa.put("fb_user_id_is_null", "FaceBook - IDغيرقادرعلىالحصولعلى");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapArSa.put("cut_cancel", "الغاء");
            mapArSa.put("cut_save", "حفظ");
            mapArSa.put("upload_image", "تحميلالصورة");
            mapArSa.put("original_image", "صورة كاملة");
            mapArSa.put("send_image", "ارسال");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapArSa.put("sdk_int_low", "إصدارالنظاممنخف، غيرقادرعلىالبدء");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapArSa.put("login_account_not_empty", "لايمكنأنيكونحسابتسجيلالدخولفارغًا");
            mapArSa.put("login_pw_not_empty", "لايمكنأنتكونكلمةسرّتسجيلالدخولفارغة");
            mapArSa.put("login_account_invalid", "حسابتسجيلالدخولغيرقانوني");
            mapArSa.put("login_pw_invalid", "حسابتسجيلالدخولغيرقانوني");
            mapArSa.put("login_account_size_invalid", "حسابتسجيلالدخولغيرقانوني، عددالكلماتفيحدود 6 ~ 15");
            mapArSa.put("login_pw_size_invalid", "حسابتسجيلالدخولغيرقانوني، عددالكلماتفيحدود6 ~ 15");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapArSa.put("line_api_low", " او اعلىandroid 4.2إصدارالنظاممنخف،يرجىالترقية الى");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapArSa.put("twitter_api_low", "أوأعلىandroid 4.1إصدارالنظاممنخف،يرجىالترقية الى");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapArSa.put("vk_api_low", "أوأعلىandroid 4.1إصدارالنظاممنخف، يرجى الترقيةإلى");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapArSa.put("document_search_hint", "وضح المشكلة التي تواجهك");
            mapArSa.put("document_choose_textview", "هل ترى هذا المقال مفيد؟");
            mapArSa.put("document_choose_btn_yes", "نعم");
            mapArSa.put("document_choose_btn_no", "لا");
            mapArSa.put("document_search", "ابحث");
            /***** Common End *****/

            /***** Chat upload image begin *****/
            /***** Upload image limit 2m begin *****/
            mapArSa.put("grand_upload_msg", "يجب أن يقل حجم الصورة المرسلة عن 2mb، إذا كان حجم الصورة أكبر من ذلك، فيرجى إضافتنا على حساب Line: @examplesupport5");
            /***** Upload image limit 2m end *****/
            mapArSa.put("upload_msg", "WhatsApp:+يمكن إرسال الصور التي يقل حجمها عن 1.8 متر فقط ، وإذا كنت تريد إرسال صورة أكبر ، فيرجى إضاف15550100000");
            mapArSa.put("upload_msg1", "فشل التحميل \n انقر فوق صورة السكرتيرة لإضافة بيانات اتصال أخرى ");
            /***** Chat upload image end *****/

            /***** Chat room upload image begin *****/
            mapArSa.put("grand_upload_msg_to_photo_wall", "يمكن تحميل الصور التي يقل حجمها عن 2MB فقط. حجم الصورة الحالي كبير جدًا، يرجى اقتصاصها وتعديلها وتحميلها مرة أخرى.");
            /***** Chat room upload image end *****/
            /***** Feedback upload video begin *****/
            mapArSa.put("upload_video_limit", "يجب أن لا يتجاوز الفديو 15 ثانية");
            /***** Feedback upload video end *****/

            /***** Help Begin *****/
            mapArSa.put("help_system_title", "مساعدة");
            /***** Help End *****/

            /***** TOC Begin *****/
            mapArSa.put("terms_of_service", "شروط الخدمة");
            /***** TOC End *****/

            /***** Privacy Begin *****/
            mapArSa.put("privacy_policy", "سياسة الخصوصية");
            /***** Privacy End *****/

            /***** Accept Begin *****/
            mapArSa.put("accept", "قبول");
            /***** Accept End *****/

            {
                // After this put messages holds four entries.
                messages.put("ar_SA", mapArSa);
            }

            // fr_FR holds 47 ids: the 40 shared plus grand_upload_msg,
            // grand_upload_msg_to_photo_wall, help_system_title, the two grand_document ids,
            // download_complete and download_failed. de_DE and ru_RU, built next, carry the same
            // 47 ids.
            HashMap<String, String> mapFrFr = new HashMap<String, String>();
            /***** Common Begin *****/
            mapFrFr.put("no_login_mode", "Le mode de connexion initial n'est pas rempli correctement");
            mapFrFr.put("get_game_package_info_fail", "Package du jeu introuvable");
            mapFrFr.put("unknown_error", "Problème de réseau");
            mapFrFr.put("loading", "Chargement...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapFrFr.put("google_play_connect_failed", "Vérifiez bien que votre appareil a bien installé le service google et qu’il est bien à la dernière version. Puis vérifiez que vous êtes connecté avec le compte de google exact");
            mapFrFr.put("iabhelper_is_null", "Site de googleplay introuvable, veuillez relancer l’application et redemander votre commande");
            mapFrFr.put("queryInventory_failed", "googleplay n’a pas réussi à recevoir les infos de vos achats");
            // The trailing space inside the quotes is part of the stored value, as is the leading
            // space in google_consume_null below; nothing in this class trims values, so get
            // returns them with those spaces.
            mapFrFr.put("find_old_order", "Conflit de commande, veuillez nous contacter ");
            mapFrFr.put("google_purchase_failed", "Commande échouée, veuillez nous contacter ");
            mapFrFr.put("google_purchase_is_null", "Pour des raisons inconnues, les infos d'achat sont vides, veuillez nous contacter.");
            mapFrFr.put("google_consume_failed", "Echec de l’utilisation, veuillez nous contacter");
            mapFrFr.put("google_consume_null", " Pour des raisons inconnues, les infos de consommation sont vides, veuillez nous contacter.");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapFrFr.put("current_user_is_null", "Utilisateur non connecté");
            mapFrFr.put("fb_user_id_is_null", "Impossible d’obtenir l’ID de Facebook");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapFrFr.put("cut_cancel", "Supprimer");
            mapFrFr.put("cut_save", "Sauvegarder");
            mapFrFr.put("upload_image", "Télécharger l’image");
            mapFrFr.put("original_image", "Original");
            mapFrFr.put("send_image", "Envoyer");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapFrFr.put("sdk_int_low", "Version du système trop antérieure pour démarrer le jeu");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapFrFr.put("login_account_not_empty", "Le nom d’utilisateur ne peut pas être vide");
            mapFrFr.put("login_pw_not_empty", "Le mot de passe ne peut pas être vide");
            mapFrFr.put("login_account_invalid", "Le nom d’utilisateur estincorrect");
            mapFrFr.put("login_pw_invalid", "Mot de passe incorrect");
            mapFrFr.put("login_account_size_invalid", "Nom d’utilisateur incorrect, la taille doit être entre 6~15 caractères");
            mapFrFr.put("login_pw_size_invalid", "Mot de passe incorrect, la taille doit être entre 6~15 caractères");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapFrFr.put("line_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.2");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapFrFr.put("twitter_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.0");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapFrFr.put("vk_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.1");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapFrFr.put("document_search_hint", "Veuillez décrire votre problème");
            mapFrFr.put("document_choose_textview", "Est-ce que ce texte vous a été utile ?");
            mapFrFr.put("document_choose_btn_yes", "Oui");
            mapFrFr.put("document_choose_btn_no", "Non");
            mapFrFr.put("document_search", "Rechercher");
            /***** Common End *****/

            /***** Feedback upload image begin *****/
            mapFrFr.put("upload_msg", "Taille limite d'image: 1,8 Mo. Si vous voulez envoyer un image plus grande, veuillez contacter notre LINE: examplesupport6");
            // upload_msg, grand_upload_msg and upload_msg1 sit together under one marker here; the
            // markers are comments only, and the three ids remain separate entries.
            mapFrFr.put("grand_upload_msg", "Taille limite d'image: 2 Mo. Si vous voulez envoyer un image plus grande, veuillez contacter notre LINE: @examplesupport7");
            mapFrFr.put("upload_msg1", "Échec du téléchargement! \n Appuyez sur le secrétaire pour avoir les autres coordonnées");
            /***** Feedback upload image end *****/

            /***** Chat room upload image begin *****/
            mapFrFr.put("grand_upload_msg_to_photo_wall", "L'image téléchargée ne peut pas excéder 2 MB. Votre image est trop lourde pour être téléchargée. Veuillez la compresser ou la redimensionner et réessayer.");
            /***** Chat room upload image end *****/
            /***** Feedback upload video begin *****/
            mapFrFr.put("upload_video_limit", "Vous ne pouvez pas envoyer une vidéo dépassant 15 secondes.");
            /***** Feedback upload video end *****/


            /***** Help Begin *****/
            mapFrFr.put("help_system_title", "Aider");
            mapFrFr.put("grand_document_search_hint", "Entrez le terme à rechercher");
            mapFrFr.put("grand_document_no_search_result", "Aucun résultat trouvé");
            /***** Help End *****/

            mapFrFr.put("download_complete", "Téléchargement réussi");
            mapFrFr.put("download_failed", "Téléchargement échoué");
            mapFrFr.put("terms_of_service", "Conditions Générales d'Utilisation");
            mapFrFr.put("privacy_policy", "Politique de Confidentialité");
            mapFrFr.put("accept", "Accepter");

            {
                // After this put messages holds five entries.
                messages.put("fr_FR", mapFrFr);
            }
            // Same 47-id set as fr_FR and ru_RU; like every map, it is registered only after its
            // last put.
            HashMap<String, String> mapDeDe = new HashMap<String, String>();
            /***** Common Begin *****/
            mapDeDe.put("no_login_mode", "Initialisierung fehlgeschlagen.");
            mapDeDe.put("get_game_package_info_fail", "Es konnten keine Spielinformationen abgerufen werden.");
            mapDeDe.put("unknown_error", "Netzwerkverbindung fehlgeschlagen.");
            mapDeDe.put("loading", "Laden...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapDeDe.put("google_play_connect_failed", "Bitte stellen Sie sicher, dass auf Ihrem Gerät Google Play installiert ist und auf die neueste Version aktualisiert wurde. Bitte überprüfen Sie auch, ob Sie das richtige Google Play-Konto verwenden.");
            mapDeDe.put("iabhelper_is_null", "Die Verbindung mit Google Play konnte nicht hergestellt werden. Bitte starten Sie das Spiel neu und versuchen Sie es erneut.");
            mapDeDe.put("queryInventory_failed", "Google Play konnte die Produktdaten nicht abrufen.");
            mapDeDe.put("find_old_order", "Abnormale Bestellung erkannt. Bitte nehmen Sie mit uns Kontakt auf.");
            mapDeDe.put("google_purchase_failed", "Der Kauf ist fehlgeschlagen. Bitte nehmen Sie mit uns Kontakt auf.");
            mapDeDe.put("google_purchase_is_null", "Aus unbekannten Gründen haben wir keine Informationen zu dem gekauften Produkt erhalten. Bitte nehmen Sie mit uns Kontakt auf.");
            mapDeDe.put("google_consume_failed", "Die Zahlung konnte nicht durchgeführt werden. Bitte nehmen Sie mit uns Kontakt auf.");
            mapDeDe.put("google_consume_null", "Aus unbekannten Gründen haben wir keine Informationen zu dem gekauften Produkt erhalten. Bitte nehmen Sie mit uns Kontakt auf.");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapDeDe.put("current_user_is_null", "Der Benutzer hat sich noch nicht eingeloggt. Bitte loggen Sie sich zuerst ein.");
            mapDeDe.put("fb_user_id_is_null", "Es konnten keine ID-Informationen von Facebook abgerufen werden.");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapDeDe.put("cut_cancel", "Abbrechen");
            mapDeDe.put("cut_save", "Speichern");
            mapDeDe.put("upload_image", "Bild\u00a0hochladen");
            mapDeDe.put("original_image", "Originelles\u00a0Bild");
            mapDeDe.put("send_image", "Senden");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapDeDe.put("sdk_int_low", "Version du système trop antérieure pour démarrer le jeu");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapDeDe.put("login_account_not_empty", "Le nom d’utilisateur ne peut pas être vide");
            mapDeDe.put("login_pw_not_empty", "Le mot de passe ne peut pas être vide");
            mapDeDe.put("login_account_invalid", "Le nom d’utilisateur estincorrect");
            mapDeDe.put("login_pw_invalid", "Mot de passe incorrect");
            mapDeDe.put("login_account_size_invalid", "Nom d’utilisateur incorrect, la taille doit être entre 6~15 caractères");
            mapDeDe.put("login_pw_size_invalid", "Mot de passe incorrect, la taille doit être entre 6~15 caractères");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapDeDe.put("line_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.2");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapDeDe.put("twitter_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.0");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapDeDe.put("vk_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.1");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapDeDe.put("document_search_hint", "Bitte geben Sie das Problem an, auf das Sie gestoßen sind");
            mapDeDe.put("document_choose_textview", "Fanden Sie diesen Artikel hilfreich?");
            mapDeDe.put("document_choose_btn_yes", "Ja");
            mapDeDe.put("document_choose_btn_no", "Nein");
            mapDeDe.put("document_search", "Suchen");
            /***** Common End *****/

            /***** Feedback upload image begin *****/
            mapDeDe.put("upload_msg", "Das Bild kann nicht über 1,8M sein. Wenn du größeres Bild hochladen möchtest, kontaktiere bitte unsere Sekrtärin über LINE(ID: examplesupport8)");
            mapDeDe.put("grand_upload_msg", "Das Bild kann nicht über 2M sein. Wenn du größeres Bild hochladen möchtest, kontaktiere bitte unsere Sekrtärin über LINE(ID: @examplesupport9)");
            mapDeDe.put("upload_msg1", "Upload fehlgeschlagen \n Klicke auf das Profilbild der Sekretärin, um weitere Kontaktinformationen hinzuzufügen");
            /***** Feedback upload image end *****/

            /***** Chat room upload image begin *****/
            mapDeDe.put("grand_upload_msg_to_photo_wall", "Das hochgeladene Bild ist zu groß. Die Bildgröße darf 2 MB nicht überschreiten. Komprimiere die Datei und versuche es noch einmal.");
            /***** Chat room upload image end *****/

            /***** Feedback upload video begin *****/
            mapDeDe.put("upload_video_limit", "Das Video darf nicht länger als 15 Sekunden sein");
            /***** Feedback upload video end *****/

            /***** Help Begin *****/
            mapDeDe.put("help_system_title", "Helfen");
            mapDeDe.put("grand_document_search_hint", "Tippe, um den Suchinhalt einzugeben");
            mapDeDe.put("grand_document_no_search_result", "Keine passenden Suchergebnisse wurden gefunden.");
            /***** Help End *****/

            mapDeDe.put("download_complete", "Erfolgreich heruntergeladen");
            mapDeDe.put("download_failed", "Herunterladen fehlgeschlagen");
            mapDeDe.put("terms_of_service", "Nutzungsbedingungen");
            mapDeDe.put("privacy_policy", "Datenschutzbestimmungen");
            mapDeDe.put("accept", "Zustimmen");

            {
                // After this put messages holds six entries.
                messages.put("de_DE", mapDeDe);
            }

            // ru_RU holds the same 47 ids as fr_FR and de_DE, including both download ids.
            HashMap<String, String> mapRuRu = new HashMap<String, String>();
            /***** Common Begin *****/
            mapRuRu.put("no_login_mode", "Данные для входа заполнены неправильно");
            mapRuRu.put("get_game_package_info_fail", "Ошибка получения информации игрового набора");
            mapRuRu.put("unknown_error", "Ошибка сети");
            mapRuRu.put("loading", "Загрузка...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapRuRu.put("google_play_connect_failed", "Убедитесь, что на устройстве установлена последняя версия googleplay, а также проверьте правильно ли настроен аккаунт googleplay");
            mapRuRu.put("iabhelper_is_null", "Ошибка соединения с googleplay, пожалуйста, перезайдите в приложение и попробуйте купить ещё раз");
            mapRuRu.put("queryInventory_failed", " googleplay не удалось запросить информацию о товаре");
            mapRuRu.put("find_old_order", "Запрос заказа повторяется, пожалуйста, свяжитесь с нами");
            mapRuRu.put("google_purchase_failed", "Ошибка покупки, пожалуйста, свяжитесь с нами");
            mapRuRu.put("google_purchase_is_null", "По неизвестным причинам информация о наборе пуста, пожалуйста, свяжитесь с нами");
            mapRuRu.put("google_consume_failed", "Ошибка отправки товара, пожалуйста, свяжитесь с нами");
            mapRuRu.put("google_consume_null", "По неизвестным причинам информация об отправки товара пуста, пожалуйста, свяжитесь с нами");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapRuRu.put("current_user_is_null", "Зайдите в свою учетную запись");
            mapRuRu.put("fb_user_id_is_null", "Невозможно получить ID от аккаунта facebook ");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapRuRu.put("cut_cancel", "Отмена");
            mapRuRu.put("cut_save", "Сохранить");
            mapRuRu.put("upload_image", "Загрузка картинки");
            mapRuRu.put("original_image", "Исходное изображение");
            mapRuRu.put("send_image", "Отправить");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapRuRu.put("sdk_int_low", "Невозможно запустить, слишком старая версия системы");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapRuRu.put("login_account_not_empty", "Логин не может быть пустым");
            mapRuRu.put("login_pw_not_empty", "Пароль не может быть пустым");
            mapRuRu.put("login_account_invalid", "Неверные данные аккаунта");
            mapRuRu.put("login_pw_invalid", "Неверные данные пароля");
            mapRuRu.put("login_account_size_invalid", "Неверные данные логина, кол-во символов от 6 до 15");
            mapRuRu.put("login_pw_size_invalid", "Неверные данные пароля, кол-во символов от 6 до 15");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapRuRu.put("line_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.2 или выше");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapRuRu.put("twitter_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.0 или выше");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapRuRu.put("vk_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.1 или выше");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapRuRu.put("document_search_hint", "Опишите вашу проблему");
            mapRuRu.put("document_choose_textview", "Статья была полезной?");
            mapRuRu.put("document_choose_btn_yes", "Да");
            mapRuRu.put("document_choose_btn_no", "Нет");
            mapRuRu.put("document_search", "Поиск");
            /***** Common End *****/

            /***** Feedback upload image begin *****/
            mapRuRu.put("upload_msg", "Можно лишь отправить изображение размером 1.8 МБ, в случае необходимости отправить изображение большего размера добавьте нас VК: examplesupport10");
            mapRuRu.put("grand_upload_msg", "Можно лишь отправить изображение размером 2 МБ, в случае необходимости отправить изображение большего размера добавьте нас VК: examplesupport4");
            mapRuRu.put("upload_msg1", "Не удалось загрузить\nНажмите на Аватар Секретаря, чтобы увидеть другие способы связи");
            /***** Feedback upload image end *****/

            /***** Chat room upload image begin *****/
            mapRuRu.put("grand_upload_msg_to_photo_wall", "Размер изображения не может превышать 2 Мб. Попробуйте загрузить изображение другого размера или формата.");
            /***** Chat room upload image end *****/
            /***** Feedback upload video begin *****/
            mapRuRu.put("upload_video_limit", "Видео максимум 15 сек.");
            /***** Feedback upload video end *****/

            /***** Help Begin *****/
            mapRuRu.put("help_system_title", "Помощь");
            mapRuRu.put("grand_document_search_hint", "Введите текст для поиска");
            mapRuRu.put("grand_document_no_search_result", "Нет результатов поиска");
            /***** Help End *****/

            mapRuRu.put("download_complete", "Успешная загрузка");
            mapRuRu.put("download_failed", "Не удалось загрузить");
            mapRuRu.put("terms_of_service", "Условия предоставления услуг");
            mapRuRu.put("privacy_policy", "Политика конфиденциальности");
            mapRuRu.put("accept", "Принять");

            {
                // After this put messages holds seven entries.
                messages.put("ru_RU", mapRuRu);
            }

            // The English map has 53 ids, the most of any locale: the 40 shared,
            // document_connect_us, document_thank_textview, cut_rotate, upload_image_size_limit,
            // grand_upload_msg, grand_upload_msg_to_photo_wall, help_system_title, both
            // grand_document ids, both download ids, and two ids found in no other map,
            // document_search_hint_puzzle and cut_reduction.
            HashMap<String, String> mapEnEn = new HashMap<String, String>();
            /***** Common Begin *****/
            mapEnEn.put("no_login_mode", "Initialization failed.");
            mapEnEn.put("get_game_package_info_fail", "Failed to get game information.");
            mapEnEn.put("unknown_error", "Network Error.");
            // String literals are interned, so a literal such as "Loading..." written in several
            // maps refers to one shared String object; this changes nothing for lookups, which
            // compare keys by equals.
            mapEnEn.put("loading", "Loading...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapEnEn.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
            mapEnEn.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
            mapEnEn.put("queryInventory_failed", "Google Play failed to get the product’s information.");
            mapEnEn.put("find_old_order", "Abnormal order detected. Please contact us.");
            mapEnEn.put("google_purchase_failed", "Failed to purchase. Please contact us.");
            mapEnEn.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
            mapEnEn.put("google_consume_failed", "The payment failed to go through. Please contact us.");
            mapEnEn.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapEnEn.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
            mapEnEn.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapEnEn.put("cut_cancel", "Cancel");
            mapEnEn.put("cut_save", "Save");
            mapEnEn.put("cut_rotate", "Rotate");
            mapEnEn.put("upload_image", "Upload Image");
            mapEnEn.put("original_image", "Original Image");
            mapEnEn.put("send_image", "Send Image");

            /***** Photo End *****/

            /***** Other Begin *****/
            mapEnEn.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapEnEn.put("login_account_not_empty", "Username cannot be empty");
            mapEnEn.put("login_pw_not_empty", "Login password cannot be empty");
            mapEnEn.put("login_account_invalid", "Username is not valid");
            mapEnEn.put("login_pw_invalid", "Login password is not valid");
            mapEnEn.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
            mapEnEn.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
            /***** Login UI End *****/

            /***** Line API Begin *****/
            mapEnEn.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
            /***** Line API End *****/

            /***** Twitter API Begin *****/
            mapEnEn.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
            /***** Twitter API End *****/

            /***** Vk API Begin *****/
            mapEnEn.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapEnEn.put("document_connect_us", "Contact Us");
            mapEnEn.put("document_search_hint", "Please state the problem you are encountering");
            // document_search_hint_puzzle exists only in this map, which is reachable under both
            // en_EN and en_US; for the other thirteen locale keys a get of it returns null.
            mapEnEn.put("document_search_hint_puzzle", "Enter what you want");
            mapEnEn.put("document_choose_textview", "Did you find this article helpful?");
            mapEnEn.put("document_choose_btn_yes", "Yes");
            mapEnEn.put("document_choose_btn_no", "No");
            mapEnEn.put("document_search", "Search");
            mapEnEn.put("document_thank_textview", "Thanks for your feedback!");
            /***** Common End *****/

            /***** Chat upload image begin *****/
            /***** Upload image limit 1.8m begin *****/
            mapEnEn.put("upload_msg", "Sent Picture should be less than 1.8mb, if the size of the picture is greater, kindly add us on Line: examplesupport11");
            /***** Upload image limit 1.8m end *****/
            /***** Upload image limit 2m begin *****/
            mapEnEn.put("grand_upload_msg", "Sent Picture should be less than 2mb, if the size of the picture is greater, kindly add us on Line: examplesupport4");
            /***** Upload image limit 2m end *****/
            mapEnEn.put("upload_msg1", "Upload Failed!\nTap on the Secretary to add contact information.");
            /***** Chat upload image end *****/

            /***** Chat room upload image begin *****/
            mapEnEn.put("grand_upload_msg_to_photo_wall", "Image upload cannot exceed 2MB. Your image is too large to upload. Compress or resize and try again.");
            /***** Chat room upload image end *****/
            /***** Upload video limit begin *****/
            mapEnEn.put("upload_video_limit", "The uploaded video should not exceed 15 seconds.");
            /***** Upload video limit end *****/
            /***** Upload image limit 2mb begin *****/
            mapEnEn.put("upload_image_size_limit", "Sent Picture should be less than 2MB.");
            /***** Upload image limit 2mb end *****/

            /***** Help Begin *****/
            mapEnEn.put("help_system_title", "Help");
            mapEnEn.put("grand_document_search_hint", "Enter search term");
            mapEnEn.put("grand_document_no_search_result", "No result found");
            /***** Help End *****/

            /***** Cut Begin *****/
            mapEnEn.put("cut_reduction", "Reduction");
            /***** Cut End *****/


            mapEnEn.put("download_complete", "Download Complete");
            mapEnEn.put("download_failed", "Download Failed");
            mapEnEn.put("terms_of_service", "TERMS OF SERVICE");
            mapEnEn.put("privacy_policy", "PRIVACY POLICY");
            mapEnEn.put("accept", "Accept");


            {
                // The same map object is put under two keys, so messages.get("en_EN") and
                // messages.get("en_US") return one identical reference, and any later put through
                // either key shows up under both.
                messages.put("en_EN", mapEnEn);
                // After these two puts messages holds nine entries but only eight distinct maps;
                // from here on, counting keys and counting maps give different answers.
                messages.put("en_US", mapEnEn);
            }

            // ja_JP holds 46 ids, the same set as ko_KR: the 40 shared plus grand_upload_msg,
            // grand_upload_msg_to_photo_wall, help_system_title, the two grand_document ids and
            // grand_chat_back_to_original.
            HashMap<String, String> mapJaJp = new HashMap<String, String>();
            /***** Common Begin *****/
            mapJaJp.put("no_login_mode", "ログインに失敗しました");
            mapJaJp.put("get_game_package_info_fail", "ゲーム内のアカウント情報の取得に失敗しました");
            mapJaJp.put("unknown_error", "インターネット接続の不具合");
            // loading here ends in a single ellipsis character rather than the three dots most
            // maps use, so its length in chars differs from other maps' loading value; nothing in
            // this class depends on value length.
            mapJaJp.put("loading", "ロード中…");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapJaJp.put("google_play_connect_failed", "ご利用のスマートフォンのgoogleplayが最新バージョンになっており、正しいアカウントを利用しているかご確認ください");
            mapJaJp.put("iabhelper_is_null", "googleplayとの接続に失敗しました、アプリを再起動し再度購入を行ってください");
            mapJaJp.put("queryInventory_failed", "googleplayが商品情報の獲得に失敗しました");
            mapJaJp.put("find_old_order", "不具合が発生している取引が検知されました、ご連絡ください");
            mapJaJp.put("google_purchase_failed", "購入に失敗しました、ご連絡ください");
            mapJaJp.put("google_purchase_is_null", "未知の原因で、購入するアイテムのデータが入手できません、ご連絡ください");
            mapJaJp.put("google_consume_failed", "商品の消費に失敗しました、ご連絡ください");
            mapJaJp.put("google_consume_null", "未知の原因で、消費するアイテムのデータが入手できません、ご連絡ください");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapJaJp.put("current_user_is_null", "まだアカウントを登録していません");
            mapJaJp.put("fb_user_id_is_null", "facebookのユーザーIDを獲得できません");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapJaJp.put("cut_cancel", "キャンセル");
            mapJaJp.put("cut_save", "保存");
            mapJaJp.put("upload_image", "画像アップロード");
            mapJaJp.put("original_image", "画像");
            mapJaJp.put("send_image", "送信");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapJaJp.put("sdk_int_low", "システムバージョンが低いため、アプリを起動できません");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapJaJp.put("login_account_not_empty", "アカウント名が入力されておりません");
            mapJaJp.put("login_pw_not_empty", "パスワードが入力されておりません");
            mapJaJp.put("login_account_invalid", "このアカウント名は利用できません");
            mapJaJp.put("login_pw_invalid", "このパスワードは利用できません");
            mapJaJp.put("login_account_size_invalid", "このアカウント名は使用できません、文字数を在6~15文字に収めてください");
            mapJaJp.put("login_pw_size_invalid", "このパスワードは使用できません、文字数を在6~15文字に収めてください");
            /***** Login UI End *****/

            /***** Line API Begin *****/
            mapJaJp.put("line_api_low", "システムバージョンが低すぎます、android 4.2以上のバージョンにアップデートしてください");
            /***** Line API End *****/

            /***** Twitter API Begin *****/
            mapJaJp.put("twitter_api_low", "システムバージョンが低すぎます、android 4.0以上のバージョンにアップデートしてください");
            /***** Twitter API End *****/

            /***** Vk API Begin *****/
            mapJaJp.put("vk_api_low", "システムバージョンが低すぎます、android 4.1以上のバージョンにアップデートしてください");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapJaJp.put("document_search_hint", "問題を説明して下さい");
            mapJaJp.put("document_choose_textview", "この記事は役に立ちましたか？");
            mapJaJp.put("document_choose_btn_yes", "はい");
            mapJaJp.put("document_choose_btn_no", "いいえ");
            mapJaJp.put("document_search", "検索");
            /***** Common End *****/

            /***** Feedback upload image begin *****/
            mapJaJp.put("upload_msg", "1.8M以下の画像が発送できますから。より大きい画像が発送したいなら、公式LINE：examplesupport12へお送りください");
            mapJaJp.put("grand_upload_msg", "2M以下の画像が発送できますから。より大きい画像が発送したいなら、公式LINE：@examplesupport13へお送りください");
            mapJaJp.put("upload_msg1", "アップロード失敗\n秘書のアバターをタップして他の連絡方法を追加できます");
            /***** Feedback upload image end *****/

            /***** Chat room upload image begin *****/
            mapJaJp.put("grand_upload_msg_to_photo_wall", "画像サイズが2MBを超えています。画像サイズを変更して再度アップロードしてください。");
            /***** Chat room upload image end *****/
            /***** Feedback upload video begin *****/
            mapJaJp.put("upload_video_limit", "動画のアップロードは15秒以内です");
            /***** Feedback upload video end *****/

            /***** Help Begin *****/
            mapJaJp.put("help_system_title", "ヘルプ");
            mapJaJp.put("grand_document_search_hint", "タップして検索内容を入力してください。")	;
            mapJaJp.put("grand_document_no_search_result", "検索内容が見つかりませんでした。");
            /***** Help End *****/

            mapJaJp.put("grand_chat_back_to_original", "元のメッセージに返信");
            mapJaJp.put("terms_of_service", "利用規約");
            mapJaJp.put("privacy_policy", "プライバシーポリシー");
            mapJaJp.put("accept", "同意");


            {
                // After this put messages holds ten entries.
                messages.put("ja_JP", mapJaJp);
            }

            // es_ES holds 47 ids: the 40 shared plus document_connect_us, document_thank_textview,
            // grand_upload_msg, grand_upload_msg_to_photo_wall, help_system_title and the two
            // grand_document ids. Every entry is its own put into mapEsEs, so editing a text here
            // never touches another map, even where two maps hold identical wording.
            HashMap<String, String> mapEsEs = new HashMap<String, String>();
            /***** Common Begin *****/
            mapEsEs.put("no_login_mode", "Initialization failed.");
            mapEsEs.put("get_game_package_info_fail", "Failed to get game information.");
            mapEsEs.put("unknown_error", "Network Error.");
            mapEsEs.put("loading", "Loading...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapEsEs.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
            mapEsEs.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
            mapEsEs.put("queryInventory_failed", "Google Play failed to get the product’s information.");
            mapEsEs.put("find_old_order", "Abnormal order detected. Please contact us.");
            mapEsEs.put("google_purchase_failed", "Failed to purchase. Please contact us.");
            mapEsEs.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
            mapEsEs.put("google_consume_failed", "The payment failed to go through. Please contact us.");
            mapEsEs.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapEsEs.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
            mapEsEs.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapEsEs.put("cut_cancel", "Cancelar");
            mapEsEs.put("cut_save", "Guardar");
            mapEsEs.put("upload_image", "Subir imagen");
            mapEsEs.put("original_image", "Imagen original");
            mapEsEs.put("send_image", "Enviar");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapEsEs.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapEsEs.put("login_account_not_empty", "Username cannot be empty");
            mapEsEs.put("login_pw_not_empty", "Login password cannot be empty");
            mapEsEs.put("login_account_invalid", "Username is not valid");
            mapEsEs.put("login_pw_invalid", "Login password is not valid");
            mapEsEs.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
            mapEsEs.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapEsEs.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapEsEs.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapEsEs.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapEsEs.put("document_connect_us", "Contact Us");
            mapEsEs.put("document_search_hint", "Por favor explica el problema");
            mapEsEs.put("document_choose_textview", "¿Te ayudó este artículo?");
            mapEsEs.put("document_choose_btn_yes", "Sí");
            mapEsEs.put("document_choose_btn_no", "No");
            mapEsEs.put("document_search", "Búsqueda");
            mapEsEs.put("document_thank_textview", "Thanks for your feedback!");
            /***** Common End *****/

            /***** Chat upload image begin *****/
            /***** Upload image limit 1.8m begin *****/
            mapEsEs.put("upload_msg", "Solo se pueden enviar imágenes de menos de 1,8mb. Para enviar una imagen más grande, por favor agregue nuestra LINE: examplesupport1");
            /***** Upload image limit 1.8m end *****/
            /***** Upload image limit 2m begin *****/
            mapEsEs.put("grand_upload_msg", "Solo se pueden enviar imágenes de menos de 2mb. Para enviar una imagen más grande, por favor agregue nuestra LINE: examplesupport14");
            /***** Upload image limit 2m end *****/
            mapEsEs.put("upload_msg1", "Envío Fallido\nClica en la imagen de la Secretaria para añadir otra información de contacto ~");
            /***** Chat upload image end *****/
            /***** Chat room upload image begin *****/
            mapEsEs.put("grand_upload_msg_to_photo_wall", "La imagen subida no puede exceder 2MB. El tamaño de la imagen actual es demasiado grande, comprima o cambie el tamaño de la imagen y vuelva a intentarlo.");
            // upload_video_limit is put inside the block marked for chat room images; the marker
            // comments mean nothing to the code, and the id is still the one every map uses.
            mapEsEs.put("upload_video_limit", "El vídeo subido no debe superar los 15 segundos.");
            /***** Chat room upload image end *****/
            /***** Help Begin *****/
            mapEsEs.put("grand_document_search_hint", "Aramak istediğiniz içeriği girin.");
            mapEsEs.put("grand_document_no_search_result", "No se ha encontrado ningún resultado.");
            mapEsEs.put("help_system_title", "Ayuda");
            /***** Help End *****/
            mapEsEs.put("terms_of_service", "Términos del servicio");
            mapEsEs.put("privacy_policy", "Política de privacidad");
            mapEsEs.put("accept", "Aceptar");

            {
                // After this put messages holds eleven entries.
                messages.put("es_ES", mapEsEs);
            }

            // tr_TR carries the same 47 ids as es_ES.
            HashMap<String, String> mapTrTr = new HashMap<String, String>();
            /***** Common Begin *****/
            mapTrTr.put("no_login_mode", "Initialization failed.");
            mapTrTr.put("get_game_package_info_fail", "Failed to get game information.");
            mapTrTr.put("unknown_error", "Network Error.");
            mapTrTr.put("loading", "Loading...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapTrTr.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
            mapTrTr.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
            mapTrTr.put("queryInventory_failed", "Google Play failed to get the product’s information.");
            mapTrTr.put("find_old_order", "Abnormal order detected. Please contact us.");
            mapTrTr.put("google_purchase_failed", "Failed to purchase. Please contact us.");
            mapTrTr.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
            mapTrTr.put("google_consume_failed", "The payment failed to go through. Please contact us.");
            mapTrTr.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapTrTr.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
            mapTrTr.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapTrTr.put("cut_cancel", "iptal");
            mapTrTr.put("cut_save", "kaydet");
            mapTrTr.put("upload_image", "Resmi yükle");
            mapTrTr.put("original_image", "Orijinal resim");
            mapTrTr.put("send_image", "Gönder");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapTrTr.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapTrTr.put("login_account_not_empty", "Username cannot be empty");
            mapTrTr.put("login_pw_not_empty", "Login password cannot be empty");
            mapTrTr.put("login_account_invalid", "Username is not valid");
            mapTrTr.put("login_pw_invalid", "Login password is not valid");
            mapTrTr.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
            mapTrTr.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapTrTr.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapTrTr.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapTrTr.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapTrTr.put("document_connect_us", "Contact Us");
            mapTrTr.put("document_search_hint", "Lütfen karşılaştığınız sorunu belirtin");
            mapTrTr.put("document_choose_textview", "Bu makaleyi faydalı buldunuz mu?");
            mapTrTr.put("document_choose_btn_yes", "Evet");
            mapTrTr.put("document_choose_btn_no", "Hayır");
            mapTrTr.put("document_search", "Ara");
            mapTrTr.put("document_thank_textview", "Thanks for your feedback!");
            /***** Common End *****/

            /***** Chat upload image begin *****/
            /***** Upload image limit 1.8m begin *****/
            mapTrTr.put("upload_msg", " Gönderilen resim 1.8mb'den az olmalı, resmin boyutu daha büyük ise, bizi Instagram'dan takip et: examplesupport17 ");
            /***** Upload image limit 1.8m end *****/
            /***** Upload image limit 2m begin *****/
            mapTrTr.put("grand_upload_msg", "En fazla 2MB boyutundaki fotoğraflar gönderilebilir, eğer daha yüksek boyuttaki fotoğrafları göndermek isterseniz lütfen Line hesabımızı ekleyin: examplesupport15");
            /***** Upload image limit 2m end *****/
            mapTrTr.put("upload_msg1","Yükleme başarısız.\nDiğer iletişim bilgilerini eklemek için sekreterin profil resmine tıklayabilirsiniz.");
            /***** Chat upload image end *****/

            /***** Chat room upload image begin *****/
            mapTrTr.put("grand_upload_msg_to_photo_wall", "Fotoğraf boyutu 2 MB'ı aşamaz. Fotoğraf yüklenemeyecek kadar büyük. Yeniden boyutlandırın ve tekrar deneyin.");
            /***** Chat room upload image end *****/
            /***** Upload video limit begin *****/
            mapTrTr.put("upload_video_limit","Yüklenen video 15 saniyeyi geçemez!");
            /***** Upload video limit end *****/
            /***** Help Begin *****/
            mapTrTr.put("grand_document_search_hint", "Aramak istediğiniz içeriği girin.");
            mapTrTr.put("grand_document_no_search_result", "Sonuç Bulunamadı");
            mapTrTr.put("help_system_title", "Kılavuz");
            /***** Help End *****/
            mapTrTr.put("terms_of_service", "Hizmet Şartları");
            mapTrTr.put("privacy_policy", "Gizlilik Politikası");
            mapTrTr.put("accept", "Kabul Ediyorum");

            {
                // After this put messages holds twelve entries.
                messages.put("tr_TR", mapTrTr);
            }

            // it_IT holds 48 ids: the 40 shared plus document_connect_us, document_thank_textview,
            // grand_upload_msg, grand_upload_msg_to_photo_wall, help_system_title, the two
            // grand_document ids and grand_chat_back_to_original; pt_BR has the same set.
            HashMap<String, String> mapItIt = new HashMap<String, String>();
            /***** Common Begin *****/
            mapItIt.put("no_login_mode", "Initialization failed.");
            mapItIt.put("get_game_package_info_fail", "Failed to get game information.");
            mapItIt.put("unknown_error", "Network Error.");
            mapItIt.put("loading", "Loading...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapItIt.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
            mapItIt.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
            mapItIt.put("queryInventory_failed", "Google Play failed to get the product’s information.");
            mapItIt.put("find_old_order", "Abnormal order detected. Please contact us.");
            mapItIt.put("google_purchase_failed", "Failed to purchase. Please contact us.");
            mapItIt.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
            mapItIt.put("google_consume_failed", "The payment failed to go through. Please contact us.");
            mapItIt.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapItIt.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
            mapItIt.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapItIt.put("cut_cancel", "Cancella");
            mapItIt.put("cut_save", "Salva");
            mapItIt.put("upload_image", "Carica l’immagine");
            mapItIt.put("original_image", "Imagine originale");
            mapItIt.put("send_image", "Inviare");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapItIt.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapItIt.put("login_account_not_empty", "Username cannot be empty");
            mapItIt.put("login_pw_not_empty", "Login password cannot be empty");
            mapItIt.put("login_account_invalid", "Username is not valid");
            mapItIt.put("login_pw_invalid", "Login password is not valid");
            mapItIt.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
            mapItIt.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapItIt.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapItIt.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapItIt.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapItIt.put("document_connect_us", "Contact Us");
            mapItIt.put("document_search_hint", "Descrivere il problema incontrato");
            mapItIt.put("document_choose_textview", "Questo articolo è stato di aiuto?");
            mapItIt.put("document_choose_btn_yes", "Sì");
            mapItIt.put("document_choose_btn_no", "No");
            mapItIt.put("document_search", "Confermare");
            mapItIt.put("document_thank_textview", "Thanks for your feedback!");
            /***** Common End *****/

            /***** Chat upload image begin *****/
            /***** Upload image limit 1.8m begin *****/
            mapItIt.put("upload_msg", " Puoi inviare solo immagini inferiori a 1.8m, se vuoi inviare una foto più grande contattaci su LINE: examplesupport11 ");
            /***** Upload image limit 1.8m end *****/
            mapItIt.put("upload_msg1", "Caricamento fallito \nClicca sull'Avatar della Segretaria per aggiungere ulteriori informazioni di contatto.");
            /***** Chat upload image end *****/
            /***** Chat room upload image begin *****/
            mapItIt.put("grand_upload_msg_to_photo_wall", "È possibile caricare solo immagini di dimensioni inferiori a 2 MB. La dimensione della tua foto è troppo grande, comprimila o ritagliala e caricala di nuovo.");
            mapItIt.put("upload_video_limit", "Il video caricato non può superare i 15 secondi.");
            /***** Chat room upload image end *****/
            /***** Upload image limit 2m begin *****/
            mapItIt.put("grand_upload_msg", " Puoi inviare solo immagini inferiori a 2m, se vuoi inviare una foto più grande contattaci su LINE: examplesupport16 ");
            /***** Upload image limit 2m end *****/
            /***** Help Begin *****/
            mapItIt.put("grand_document_search_hint", "Inserisci un termine di ricerca");
            mapItIt.put("grand_document_no_search_result", "Nessun risultato trovato");
            mapItIt.put("grand_chat_back_to_original", "Torna al messaggio originale");
            mapItIt.put("help_system_title", "Aiuto");
            /***** Help End *****/
            mapItIt.put("terms_of_service", "Termini di Servizio");
            mapItIt.put("privacy_policy", "Informativa sulla Privacy");
            mapItIt.put("accept", "Accetta");

            {
                // After this put messages holds thirteen entries.
                messages.put("it_IT", mapItIt);
            }

            // pt_BR carries the same 48 ids as it_IT, including grand_chat_back_to_original and
            // both grand_document ids, but no download id.
            HashMap<String, String> mapPtBr = new HashMap<String, String>();
            /***** Common Begin *****/
            mapPtBr.put("no_login_mode", "Initialization failed.");
            mapPtBr.put("get_game_package_info_fail", "Failed to get game information.");
            mapPtBr.put("unknown_error", "Network Error.");
            mapPtBr.put("loading", "Loading...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapPtBr.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
            mapPtBr.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
            mapPtBr.put("queryInventory_failed", "Google Play failed to get the product’s information.");
            mapPtBr.put("find_old_order", "Abnormal order detected. Please contact us.");
            mapPtBr.put("google_purchase_failed", "Failed to purchase. Please contact us.");
            mapPtBr.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
            mapPtBr.put("google_consume_failed", "The payment failed to go through. Please contact us.");
            mapPtBr.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapPtBr.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
            mapPtBr.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapPtBr.put("cut_cancel", "Cancelar");
            mapPtBr.put("cut_save", "Salvar");
            mapPtBr.put("upload_image", "Recarrega imagem");
            mapPtBr.put("original_image", "Imagem Original");
            mapPtBr.put("send_image", "Enviar");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapPtBr.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapPtBr.put("login_account_not_empty", "Username cannot be empty");
            mapPtBr.put("login_pw_not_empty", "Login password cannot be empty");
            mapPtBr.put("login_account_invalid", "Username is not valid");
            mapPtBr.put("login_pw_invalid", "Login password is not valid");
            mapPtBr.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
            mapPtBr.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapPtBr.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapPtBr.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapPtBr.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapPtBr.put("document_connect_us", "Contact Us");
            mapPtBr.put("document_search_hint", "Descreva o problema encontrado");
            mapPtBr.put("document_choose_textview", "Você achou esse Artigo útil?");
            mapPtBr.put("document_choose_btn_yes", "Sim");
            mapPtBr.put("document_choose_btn_no", "Não");
            mapPtBr.put("document_search", "Procurar");
            mapPtBr.put("document_thank_textview", "Thanks for your feedback!");
            /***** Common End *****/

            /***** Chat upload image begin *****/
            /***** Upload image limit 1.8m begin *****/
            mapPtBr.put("upload_msg", "Somente imgans menores que 1.8m podem ser enviada. Para enviar imagens maiores, adicione nossa LINE：examplesupport1");
            /***** Upload image limit 1.8m end *****/
            mapPtBr.put("upload_msg1", "Falha no Envio!\nClique na imagem da Secretária para adicionar outra informação de contato!");
            /***** Chat upload image end *****/
            /***** Chat room upload image begin *****/
            mapPtBr.put("grand_upload_msg_to_photo_wall", "O tamanho da imagem carregada não pode exceder 2 MB. A imagem atual é muito grande para ser carregada. Redimensione a imagem e tente novamente.");
            mapPtBr.put("upload_video_limit", "Vídeo não pode ter mais que 15 segundos!");
            /***** Chat room upload image end *****/
            /***** Upload image limit 2m begin *****/
            mapPtBr.put("grand_upload_msg", "O tamanho da imagem é limitado a 2mb. Se precisar mandar uma imagem maior, entre em contato conosco através do WhatsApp: +1 555-010-0000");
            /***** Upload image limit 2m end *****/
            /***** Help Begin *****/
            mapPtBr.put("grand_document_search_hint", "Insira o termo de busca");
            mapPtBr.put("grand_document_no_search_result", "Nenhum resultado encontrado");
            mapPtBr.put("grand_chat_back_to_original", "Voltar para mensagem original");
            mapPtBr.put("help_system_title", "Ajuda");
            /***** Help End *****/
            mapPtBr.put("terms_of_service", "Termos de Serviços");
            mapPtBr.put("privacy_policy", "Política de Privacidade");
            mapPtBr.put("accept", "Aceitar");

            {
                // After this put messages holds fourteen entries.
                messages.put("pt_BR", mapPtBr);
            }

            // th_TH has 42 ids, the fewest: the 40 shared plus document_connect_us and
            // document_thank_textview. Lookups of grand_upload_msg,
            // grand_upload_msg_to_photo_wall, help_system_title and both grand_document ids return
            // null for this locale.
            HashMap<String, String> mapThTh = new HashMap<String, String>();
            /***** Common Begin *****/
            mapThTh.put("no_login_mode", "Initialization failed.");
            mapThTh.put("get_game_package_info_fail", "Failed to get game information.");
            mapThTh.put("unknown_error", "Network Error.");
            mapThTh.put("loading", "Loading...");
            /***** Commont End *****/

            /***** Google Play Begin *****/
            mapThTh.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
            mapThTh.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
            mapThTh.put("queryInventory_failed", "Google Play failed to get the product’s information.");
            mapThTh.put("find_old_order", "Abnormal order detected. Please contact us.");
            mapThTh.put("google_purchase_failed", "Failed to purchase. Please contact us.");
            mapThTh.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
            mapThTh.put("google_consume_failed", "The payment failed to go through. Please contact us.");
            mapThTh.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
            /***** Google Play End *****/

            /***** Facebook Begin *****/
            mapThTh.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
            mapThTh.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
            /***** Facebook End *****/

            /***** Photo Begin *****/
            mapThTh.put("cut_cancel", "ยกเลิก");
            mapThTh.put("cut_save", "บันทึก");
            mapThTh.put("upload_image", "อัพโหลดรูปภาพ");
            mapThTh.put("original_image", "รูปภาพเดิม");
            mapThTh.put("send_image", "ส่ง");
            /***** Photo End *****/

            /***** Other Begin *****/
            mapThTh.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
            /***** Other End *****/

            /***** Login UI Begin *****/
            mapThTh.put("login_account_not_empty", "Username cannot be empty");
            mapThTh.put("login_pw_not_empty", "Login password cannot be empty");
            mapThTh.put("login_account_invalid", "Username is not valid");
            mapThTh.put("login_pw_invalid", "Login password is not valid");
            mapThTh.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
            mapThTh.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
            /***** Login UI End *****/
            /***** Line API Begin *****/
            mapThTh.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
            /***** Line API End *****/
            /***** Twitter API Begin *****/
            mapThTh.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
            /***** Twitter API End *****/
            /***** Vk API Begin *****/
            mapThTh.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");
            /***** Vk API End *****/

            /***** Common Begin *****/
            mapThTh.put("document_connect_us", "Contact Us");
            mapThTh.put("document_search_hint", "โปรดอธิบายปัญหาที่คุณพบเจอ");
            mapThTh.put("document_choose_textview", "บทความนี้มีส่วนช่วยเหลือคุณหรือไม่?");
            mapThTh.put("document_choose_btn_yes", "ใช่");
            mapThTh.put("document_choose_btn_no", "ไม่");
            mapThTh.put("document_search", "ตรวจสอบ");
            mapThTh.put("document_thank_textview", "Thanks for your feedback!");
            /***** Common End *****/

            /***** Chat upload image begin *****/
            /***** Upload image limit 1.8m begin *****/
            mapThTh.put("upload_msg", "ส่งรูปภาพขนาดเล็กกว่า1.8mได้เท่านั้น หากต้องการส่งรูปที่ใหญ่กว่ากำหนดโปรดติดต่อพวกเราLINE：examplesupport1");
            /***** Upload image limit 1.8m end *****/
            mapThTh.put("upload_msg1", "การอัปโหลดล้มเหลว\nสามารถคลิกที่เลขา เพื่อเพิ่มช่องทางการติดต่ออื่นๆ~");
            /***** Chat upload image end *****/
            mapThTh.put("upload_video_limit", "อัพโหลดคลิปความยาวไม่เกิน 15 วินาที");
            mapThTh.put("terms_of_service", "ข้อตกลงการใช้บร ิการ");
            mapThTh.put("privacy_policy", "นโยบายความเป็นส่วนตัว");
            mapThTh.put("accept", "ยอมรับ");

            {
                // With this last put the static block is done and messages holds fifteen entries
                // over fourteen maps. The outer map passed its resize threshold of 12 on the 13th
                // put and grew from 16 to 32 buckets; nothing in this class adds entries after
                // this point.
                messages.put("th_TH", mapThTh);
            }
        }
    }
}
