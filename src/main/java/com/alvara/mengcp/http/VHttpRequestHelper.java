/*
 * Wraps each server endpoint in one static method that builds xUtils RequestParams from
 * Configs.WEB_PRE plus a path, sends it asynchronously with x.http().get or post, and reports back
 * through a VHttpRequestCallBack. On success the response body is decoded with the shared
 * Instance.gson into an entity type chosen per endpoint. On a transport error a new instance of
 * that same type has error() called on it and is delivered instead, so callers read both outcomes
 * from the single onResult call. Calls made for a signed-in user carry UID and SIGN as HTTP
 * headers, while the other inputs go in the query string or form body depending on the method. A
 * few methods catch JsonSyntaxException and then pass null on, cancellation is never forwarded,
 * and register alone hands the callback raw JSON text instead of an entity.
 */
package com.alvara.mengcp.http;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.alvara.mengcp.common.Configs;
import com.alvara.mengcp.common.Instance;
import com.alvara.mengcp.entity.ArticleInfoJsonEntity;
import com.alvara.mengcp.entity.ArticleListJsonEntity;
import com.alvara.mengcp.entity.CartoonBookJsonEntity;
import com.alvara.mengcp.entity.CartoonCoverEntity;
import com.alvara.mengcp.entity.CartoonInfoJsonEntity;
import com.alvara.mengcp.entity.CartoonMoreJosnEntity;
import com.alvara.mengcp.entity.ClassJsonEntity;
import com.alvara.mengcp.entity.CommonCommentJsonEntity;
import com.alvara.mengcp.entity.ContrubutePrimaryClassJsonEntity;
import com.alvara.mengcp.entity.IndexJsonEntity;
import com.alvara.mengcp.entity.JsonEntity;
import com.alvara.mengcp.entity.JsonLoginEntity;
import com.alvara.mengcp.entity.MedalJsonEntity;
import com.alvara.mengcp.entity.MineAboutMeCommentJsonEntity;
import com.alvara.mengcp.entity.MineAboutMeTeaseJsonEntity;
import com.alvara.mengcp.entity.MineAllMedalJsonEntity;
import com.alvara.mengcp.entity.MineMessageJsonEntity;
import com.alvara.mengcp.entity.MineOnLookJsonEntity;
import com.alvara.mengcp.entity.MoreTeaseJsonEntity;
import com.alvara.mengcp.entity.MyCoverEntity;
import com.alvara.mengcp.entity.MyTopicJsonEntity;
import com.alvara.mengcp.entity.MyTopicUnCkeckJsonEntity;
import com.alvara.mengcp.entity.NewCartoonJsonEntity;
import com.alvara.mengcp.entity.NovelBookCoverJsonEntity;
import com.alvara.mengcp.entity.NovelCoverJsonEntity;
import com.alvara.mengcp.entity.NovelDouJinCommonJsonEntity;
import com.alvara.mengcp.entity.NovelNewJsonEntity;
import com.alvara.mengcp.entity.SearchJsonEntity;
import com.alvara.mengcp.entity.SettingInfoJsonEntity;
import com.alvara.mengcp.entity.UploadJsonEntity;
import com.alvara.mengcp.entity.UserInfoJsonEntity;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求助手类, 请求方法都在这里进行
 */
public class VHttpRequestHelper {

    /**
     * 文件上传
     */
    public static void upLoadFile(String UID, String SIGN, String path, final VHttpRequestCallBack callBack) {
        // The endpoint path is concatenated straight onto Configs.WEB_PRE with nothing added
        // between them, so the prefix must supply any separator; the same holds for every method
        // below.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "memberupload/doupload");
        // 设置文件上传
        params.setMultipart(true);
        // 设置用户验证
        params.addHeader("UID", UID);
        // UID and SIGN are sent as request headers rather than form fields, which is the pattern
        // every signed-in call in this class follows.
        params.addHeader("SIGN", SIGN);
        // 设置照片文件
        params.addBodyParameter("photo", new File(path), null);
        // The post is asynchronous, so upLoadFile returns at once and the outcome reaches the
        // caller only through callBack.
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Runs when the server answers; the whole body is treated as one JSON object of the
            // UploadJsonEntity shape.
            @Override
            public void onSuccess(String json) {
                // Gson throws JsonSyntaxException if the body is not valid JSON for this type, and
                // this handler does not catch it, so no entity is built in that case.
                UploadJsonEntity entity = Instance.gson.fromJson(json, UploadJsonEntity.class);
                // A null callBack is accepted: the request is still made and the parsed result is
                // simply dropped, as in every method here.
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            // Covers network and HTTP failures; the Throwable is not passed on, so the caller
            // learns only that the request failed, not why.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The caller still receives an UploadJsonEntity, built fresh and marked through
                // error(), so the same onResult code handles success and failure and tells them
                // apart by whatever error() sets.
                UploadJsonEntity entity = new UploadJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            // Cancellation is not forwarded, so a cancelled upload produces no onResult call at
            // all and a caller waiting on one stays waiting.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

//--------------------------------------------------------首页-------------------------------------------------------------------------

    /**
     * 首页信息获取
     */
    public static void getIndexInfo(final VHttpRequestCallBack callBack) {
        // Takes no arguments and POSTs to index with an empty body; the home page result comes
        // back as an IndexJsonEntity, parsed or error-marked.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "index");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                IndexJsonEntity entity = Instance.gson.fromJson(json, IndexJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            // On failure an empty IndexJsonEntity with error() applied stands in for the home
            // data.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IndexJsonEntity entity = new IndexJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

//-------------------------------------------------------分类-------------------------------------------------------------------------

    /**
     * 分类信息获取
     *
     * @param channel 频道
     */
    public static void getClass(String channel, final VHttpRequestCallBack callBack) {
        // channel is added as a form body field of the POST, unlike the list calls below, which
        // put their arguments in the URL query string.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "type/get_class");
        params.addBodyParameter("channel", channel);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ClassJsonEntity entity = Instance.gson.fromJson(json, ClassJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Writes a fixed marker to the error log before building the failure entity; the
                // Throwable itself is not logged, so the log shows that a class request failed but
                // not the cause.
                Log.e("xxxxxxxxxxxxxxxx", "error");

                // The caller gets an error-marked ClassJsonEntity, the same type as on success.
                ClassJsonEntity entity = new ClassJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

//-----------------------------------------------------图文--------------------------------------------------------------------------

    /**
     * 图文列表
     */
    public static void getArticleList(String channel, String tid, String page, final VHttpRequestCallBack callBack) {
        // Lists articles for a category and page and decodes the reply into ArticleListJsonEntity.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "article/listview");
        // channel is optional: when it is null the key is left out, so getArticleList(null, "5",
        // "2", cb) sends only tid=5 and page=2.
        if (channel != null) {
            params.addQueryStringParameter("channel", channel);
        }
        // tid and page are added whatever their values; page is passed on as the given String with
        // no numeric check here.
        params.addQueryStringParameter("tid", tid);
        params.addQueryStringParameter("page", page);
        // Although the request is a POST, all three arguments travel in the URL query string
        // because they were added with addQueryStringParameter, not as body fields.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ArticleListJsonEntity entity = Instance.gson.fromJson(json, ArticleListJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the list screen receives an error-marked ArticleListJsonEntity
                // instead of page data.
                ArticleListJsonEntity entity = new ArticleListJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 图文详情
     *
     * @param id 图集id
     */
    public static void getArticleInfo(String id, final VHttpRequestCallBack callBack) {
        // Fetches one article by id, sent as the query parameter id on a POST; the detail comes
        // back as ArticleInfoJsonEntity.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "article/info");
        params.addQueryStringParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ArticleInfoJsonEntity entity = Instance.gson.fromJson(json, ArticleInfoJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error-marked ArticleInfoJsonEntity is the only signal of failure the caller
                // gets.
                ArticleInfoJsonEntity entity = new ArticleInfoJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
//-----------------------------------------------------漫画---------------------------------------------------------------------------

    /**
     * 漫画新番列表
     */
    public static void getNewCartoon(String tid, String page, final VHttpRequestCallBack callBack) {
        // Takes the same tid and page pair as getCartoonList but calls manhua/listview and decodes
        // a NewCartoonJsonEntity, so the two lists have different result types even though their
        // inputs match.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "manhua/listview");
        params.addQueryStringParameter("tid", tid);
        params.addQueryStringParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The new-comic list is parsed with the shared Gson instance; no parse error is
                // caught here.
                NewCartoonJsonEntity entity = Instance.gson.fromJson(json, NewCartoonJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the caller receives an error-marked NewCartoonJsonEntity.
                NewCartoonJsonEntity entity = new NewCartoonJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 漫画全部作品
     *
     * @param tid  漫画分类
     * @param page 分页标号
     */
    public static void getCartoonList(String tid, String page, final VHttpRequestCallBack callBack) {
        // Pages through all comic works of category tid via manhua/books; for example tid=3 and
        // page=2 are sent as query parameters on a POST.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "manhua/books");
        params.addQueryStringParameter("tid", tid);
        params.addQueryStringParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The whole body is decoded as a CartoonBookJsonEntity.
                CartoonBookJsonEntity entity = Instance.gson.fromJson(json, CartoonBookJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request yields an error-marked CartoonBookJsonEntity in place of the
                // book list.
                CartoonBookJsonEntity entity = new CartoonBookJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 漫画单章
     *
     * @param id 漫画id
     */
    public static void getCartoonInfo(String id, final VHttpRequestCallBack callBack) {
        // Loads a single comic chapter by id from manhua/view.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "manhua/view");
        params.addQueryStringParameter("id", id);
        // Lets the library answer from its cache with a response up to 60000 ms, that is one
        // minute, old; this is the only method in the class that sets a cache age, so repeat opens
        // of the same chapter within a minute may skip the network.
        params.setCacheMaxAge(60000);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The full chapter JSON is written to the error log before it is decoded.
                Log.e("漫画单章", json);
                CartoonInfoJsonEntity entity = Instance.gson.fromJson(json, CartoonInfoJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked CartoonInfoJsonEntity replaces the chapter data.
                CartoonInfoJsonEntity entity = new CartoonInfoJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 漫画集封面
     *
     * @param tid 分类/集编号
     */
    public static void getCartoonCover(String tid, final VHttpRequestCallBack callBack) {
        // Fetches the cover page of one comic collection by tid with a POST; later pages come from
        // getCartoonMore, which is a different method with its own result type.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "manhua/book");
        params.addQueryStringParameter("tid", tid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The first cover page decodes into CartoonCoverEntity.
                CartoonCoverEntity entity = Instance.gson.fromJson(json, CartoonCoverEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request yields an error-marked CartoonCoverEntity.
                CartoonCoverEntity entity = new CartoonCoverEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 漫画集封面之上滑加载更多时用此接口
     *
     * @param tid    分类/集编号
     * @param append 最后一本集id
     */

    public static void getCartoonMore(String tid, String append, String page, final VHttpRequestCallBack callBack) {
        // Continues the cover list that getCartoonCover starts, sending tid, append and page in
        // the query string; for example tid=3, append=120 and page=2 are sent together.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "manhua/more");
        params.addQueryStringParameter("tid", tid);
        params.addQueryStringParameter("append", append);
        params.addQueryStringParameter("page", page);
        // Uses GET, whereas getCartoonCover uses POST, and decodes into CartoonMoreJosnEntity
        // instead of CartoonCoverEntity, so the first page and the later pages reach the callback
        // as different entity types.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                CartoonMoreJosnEntity entity = Instance.gson.fromJson(json, CartoonMoreJosnEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked CartoonMoreJosnEntity is delivered, which keeps the
                // type the same as for a successful more-page.
                CartoonMoreJosnEntity entity = new CartoonMoreJosnEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

//-----------------------------------------------------小说---------------------------------------------------------------------------

    /**
     * 斗金小说推荐
     *
     * @param page 分页标号
     */
    public static void getNovelDouJin(String page, final VHttpRequestCallBack callBack) {
        // page is sent as a form field in the POST body rather than in the query string.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "txt/tr");
        params.addBodyParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // NovelDouJinCommonJsonEntity is also the result type of getNovelAuthor, so txt/tr
                // and txt/writer must both return JSON that fits this one shape.
                NovelDouJinCommonJsonEntity entity = Instance.gson.fromJson(json, NovelDouJinCommonJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request gives an error-marked NovelDouJinCommonJsonEntity.
                NovelDouJinCommonJsonEntity entity = new NovelDouJinCommonJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 小说最新更新
     *
     * @param page 分页标号
     */
    public static void getNewNovel(String page, final VHttpRequestCallBack callBack) {
        // Uses the same form-body paging as getNovelDouJin but against txt/listview, and decodes
        // into NovelNewJsonEntity.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "txt/listview");
        params.addBodyParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                NovelNewJsonEntity entity = Instance.gson.fromJson(json, NovelNewJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The caller gets an error-marked NovelNewJsonEntity on failure.
                NovelNewJsonEntity entity = new NovelNewJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 按作者名显示小说
     *
     * @param page 分页标号
     */
    public static void getNovelAuthor(String page, final VHttpRequestCallBack callBack) {
        // Pages through txt/writer with a GET, putting page in the query string, while
        // getNovelDouJin sends page as a POST body field even though both share a result type.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "txt/writer");
        params.addQueryStringParameter("page", page);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Decodes into NovelDouJinCommonJsonEntity, the same type getNovelDouJin produces,
                // on both the success path and the error path.
                NovelDouJinCommonJsonEntity entity = Instance.gson.fromJson(json, NovelDouJinCommonJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NovelDouJinCommonJsonEntity entity = new NovelDouJinCommonJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 小说封面
     *
     * @param tid  分类编号
     * @param page 分页标号
     */
    public static void getNovelCover(String tid, String page, final VHttpRequestCallBack callBack) {
        // tid and page go into the URL query of a GET to txt/home.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "txt/home");
        params.addQueryStringParameter("tid", tid);
        params.addQueryStringParameter("page", page);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The raw cover JSON is logged before decoding.
                Log.e("小说集封面", json);
                NovelCoverJsonEntity entity = Instance.gson.fromJson(json, NovelCoverJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked NovelCoverJsonEntity replaces the cover data.
                NovelCoverJsonEntity entity = new NovelCoverJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 小说作品
     *
     * @param tid 小说id
     */
    public static void getBookCover(String tid, String page, final VHttpRequestCallBack callBack) {
        // Loads one novel's works page from txt/book with tid and page as query parameters on a
        // GET.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "txt/book");
        params.addQueryStringParameter("tid", tid);
        params.addQueryStringParameter("page", page);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // entity starts as null so that, if the body is not valid JSON for
                // NovelBookCoverJsonEntity, the catch below leaves it null and the callback
                // receives null instead of an error-marked entity; callers have to check for null
                // before reading it.
                NovelBookCoverJsonEntity entity = null;
                try {
                    entity = Instance.gson.fromJson(json, NovelBookCoverJsonEntity.class);
                } catch (JsonSyntaxException e) {
                    // Only JsonSyntaxException is caught; it is logged with its stack trace and
                    // the method goes on to deliver whatever entity holds.
                    Log.e("gson解析错误", "小说作品封面");
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure, unlike a parse failure, still produces a non-null entity
                // marked through error().
                NovelBookCoverJsonEntity entity = new NovelBookCoverJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

//---------------------------------------------------------------我的-------------------------------------------------------------------------

    /**
     * 登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public static void login(String username, String password, final VHttpRequestCallBack callBack) {
        // Sends username and password as form fields of a POST and carries no UID or SIGN header;
        // the reply is decoded into UserInfoJsonEntity.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/login");
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The decoded user info is handed back as is; this class stores nothing from it.
                UserInfoJsonEntity entity = Instance.gson.fromJson(json, UserInfoJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked UserInfoJsonEntity is returned, so the login screen
                // reads one type either way.
                UserInfoJsonEntity entity = new UserInfoJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取评论
     *
     * @param id  主题id
     * @param tid 主题类型
     */
    public static void getCommentList(String id, String tid, String page, final VHttpRequestCallBack callBack) {

        // Sends id, tid and page as GET query parameters; for example getCommentList("42", "2",
        // "1", cb) sends id=42, tid=2 and page=1 to pinglun/listview.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "pinglun/listview");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("tid", tid);
        params.addQueryStringParameter("page", page);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Decodes the page of comments into CommonCommentJsonEntity.
                CommonCommentJsonEntity entity = Instance.gson.fromJson(json, CommonCommentJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The caller receives an error-marked CommonCommentJsonEntity when the request
                // fails.
                CommonCommentJsonEntity entity = new CommonCommentJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 已获得的勋章
     */
    public static void getMyMedal(String UID, String SIGN, final VHttpRequestCallBack callBack) {
        // Fetches the medals the signed-in user already holds through user/my_medal; the UID and
        // SIGN headers identify that user.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/my_medal");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The held medals decode into MedalJsonEntity, a different type from the full
                // catalogue that getAllMedal returns.
                MedalJsonEntity entity = Instance.gson.fromJson(json, MedalJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked MedalJsonEntity is delivered.
                MedalJsonEntity entity = new MedalJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 所有的勋章
     */
    public static void getAllMedal(String UID, String SIGN, final VHttpRequestCallBack callBack) {
        // Makes the same kind of signed GET as getMyMedal, but to user/medal, and decodes the
        // reply into MineAllMedalJsonEntity.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/medal");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                MineAllMedalJsonEntity entity = Instance.gson.fromJson(json, MineAllMedalJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request yields an error-marked MineAllMedalJsonEntity.
                MineAllMedalJsonEntity entity = new MineAllMedalJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * 个人--->消息
     */
    public static void getMineMessage(String UID, String SIGN, String page, final VHttpRequestCallBack callBack) {
        // A signed GET with page in the query string; the messages decode into
        // MineMessageJsonEntity.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/my_message");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addQueryStringParameter("page", page);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                MineMessageJsonEntity entity = Instance.gson.fromJson(json, MineMessageJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked MineMessageJsonEntity is returned.
                MineMessageJsonEntity entity = new MineMessageJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 个人—>我的主题
     */
    public static void getMyTopic(String UID, String SIGN, String page, final VHttpRequestCallBack callBack) {
        // Loads the user's topics page by page with a signed GET to user/my_topic.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/my_topic");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addQueryStringParameter("page", page);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // As in getBookCover, a malformed body is caught below and reaches the callback as
                // null, not as an error-marked MyTopicJsonEntity.
                MyTopicJsonEntity entity = null;
                try {
                    entity = Instance.gson.fromJson(json, MyTopicJsonEntity.class);
                } catch (JsonSyntaxException e) {
                    Log.e("gson解析错误", "我的消息");
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // A transport failure, by contrast, delivers a non-null MyTopicJsonEntity marked
                // through error().
                MyTopicJsonEntity entity = new MyTopicJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 个人—>我的未审主题
     */
    public static void getUnCheckTopic(String UID, String SIGN, String page, final VHttpRequestCallBack callBack) {
        // Unlike getMyTopic, which sends page in the query string of a GET, this method POSTs page
        // as a form field to user/my_check_topic, so the two requests are built differently
        // despite taking the same arguments.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/my_check_topic");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addBodyParameter("page", page);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The raw JSON of the pending topics is logged before decoding into
                // MyTopicUnCkeckJsonEntity.
                Log.e("Json-我的未审主题", json);
                MyTopicUnCkeckJsonEntity entity = Instance.gson.fromJson(json, MyTopicUnCkeckJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked MyTopicUnCkeckJsonEntity is delivered.
                MyTopicUnCkeckJsonEntity entity = new MyTopicUnCkeckJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 个人---》关于我的---》评论
     */
    public static void getAboutMeComment(String UID, String SIGN, String page, final VHttpRequestCallBack callBack) {
        // A signed GET to user/my_comment with page in the query string.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/my_comment");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addQueryStringParameter("page", page);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Logs the comment JSON before parsing it.
                Log.e("my comment", json);
                MineAboutMeCommentJsonEntity entity = Instance.gson.fromJson(json, MineAboutMeCommentJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request yields an error-marked MineAboutMeCommentJsonEntity.
                MineAboutMeCommentJsonEntity entity = new MineAboutMeCommentJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 个人---》关于我的---》吐槽
     */
    public static void getAboutMeTease(String UID, String SIGN, String page, final VHttpRequestCallBack callBack) {
        // A signed GET to user/my_tucao, paged like getAboutMeComment but with its own result
        // type.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/my_tucao");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addQueryStringParameter("page", page);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Starts as null and is left null if JsonSyntaxException is thrown, so a malformed
                // reply reaches the callback as null.
                MineAboutMeTeaseJsonEntity entity = null;
                try {
                    entity = Instance.gson.fromJson(json, MineAboutMeTeaseJsonEntity.class);
                } catch (JsonSyntaxException e) {
                    Log.e("gson解析错误", "我的吐糟");
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure gives an error-marked MineAboutMeTeaseJsonEntity rather than
                // null.
                MineAboutMeTeaseJsonEntity entity = new MineAboutMeTeaseJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 个人—>围观
     */
    public static void getMineOnlook(String UID, String SIGN, String page, final VHttpRequestCallBack callBack) {
        // A signed GET to user/topic with page in the query string.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/topic");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addQueryStringParameter("page", page);
        // Logs the assembled request parameters before the request is sent, so the log shows
        // exactly what was queued.
        Log.e("围观其他人请求数据", params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Follows the null-on-parse-error pattern, so the callback sees null if the body
                // is not valid JSON for MineOnLookJsonEntity.
                MineOnLookJsonEntity entity = null;
                try {
                    entity = Instance.gson.fromJson(json, MineOnLookJsonEntity.class);
                } catch (JsonSyntaxException e) {
                    Log.e("gson解析错误", "围观他人");
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked MineOnLookJsonEntity is passed on.
                MineOnLookJsonEntity entity = new MineOnLookJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 勋章获得
     */
    public static void getNewMedal(String UID, String SIGN, String id, final VHttpRequestCallBack callBack) {
        // Sends the medal id as a query parameter of a signed GET to user/take_medal.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/take_medal");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addQueryStringParameter("id", id);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Decodes into JsonLoginEntity, the result type shared with the hide and show
                // medal, contribute, comment and tease calls; a parse error leaves it null.
                JsonLoginEntity entity = null;
                try {
                    entity = Instance.gson.fromJson(json, JsonLoginEntity.class);
                } catch (JsonSyntaxException e) {
                    Log.e("gson解析错误", "获取新的勋章");
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure gives an error-marked JsonLoginEntity.
                JsonLoginEntity entity = new JsonLoginEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 隐藏勋章
     */
    public static void MineHideMedal(String UID, String SIGN, String id, final VHttpRequestCallBack callBack) {
        // Has the same inputs, headers and decoding as MineShowMedal and differs only in calling
        // user/hide_medal, so switching a medal between hidden and shown only changes which method
        // is called.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/hide_medal");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addQueryStringParameter("id", id);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // A reply that is not valid JSON leaves entity null, and that null is what the
                // callback receives.
                JsonLoginEntity entity = null;
                try {
                    entity = Instance.gson.fromJson(json, JsonLoginEntity.class);
                } catch (JsonSyntaxException e) {
                    Log.e("gson解析错误", "隐藏我的勋章");
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked JsonLoginEntity is delivered.
                JsonLoginEntity entity = new JsonLoginEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 显示勋章
     */
    public static void MineShowMedal(String UID, String SIGN, String id, final VHttpRequestCallBack callBack) {
        // Mirrors MineHideMedal but calls user/show_medal with the same id.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/show_medal");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addQueryStringParameter("id", id);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // A parse error again leaves entity null before it is handed to the callback.
                JsonLoginEntity entity = null;
                try {
                    entity = Instance.gson.fromJson(json, JsonLoginEntity.class);
                } catch (JsonSyntaxException e) {
                    Log.e("gson解析错误", "隐藏我的勋章");
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                JsonLoginEntity entity = new JsonLoginEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 获取之前的个人信息
     */
    public static void GetSettingInfo(String UID, String SIGN, final VHttpRequestCallBack callBack) {
        // Loads the stored profile fields with a signed GET that sends no parameters.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/info");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("个人信息", json);
                // Decodes into SettingInfoJsonEntity, the same type setUserInfo returns, so the
                // load path and the save path share one result shape.
                SettingInfoJsonEntity entity = Instance.gson.fromJson(json, SettingInfoJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked SettingInfoJsonEntity is delivered.
                SettingInfoJsonEntity entity = new SettingInfoJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 设置保存
     */
    public static void setUserInfo(String UID, String SIGN, String nick, String sex, String birthday, String ilike,
                                   String address, String telephone, String cp, String myname, String qq,
                                   String email, String password, final String header, final VHttpRequestCallBack callBack) {
        // Saves the profile with a signed multipart POST to user/set_info.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/set_info");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        // Every text field from nick to email is added whatever its value; only password and
        // header are left out when null.
        params.addBodyParameter("nick", nick);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("ilike", ilike);
        params.addBodyParameter("address", address);
        params.addBodyParameter("telephone", telephone);
        params.addBodyParameter("cp", cp);
        params.addBodyParameter("myname", myname);
        params.addBodyParameter("qq", qq);
        params.addBodyParameter("email", email);
        // password is optional: with password null no password part is sent, so a save that
        // changes only the nick sends no password field at all.
        if (password != null) {
            params.addBodyParameter("password", password);
        }
        // Turns on multipart so that the optional avatar File can go in the same request as the
        // text fields.
        params.setMultipart(true);
        // 添加头像
        if (header != null) {
            // header is a local file path; when it is not null the file is added as the part named
            // header, with its content type left to the library.
            params.addBodyParameter("header", new File(header), null);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("个人设置保存", json);
                // The reply decodes into SettingInfoJsonEntity, the same type GetSettingInfo
                // yields.
                SettingInfoJsonEntity entity = Instance.gson.fromJson(json, SettingInfoJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed save yields an error-marked SettingInfoJsonEntity.
                SettingInfoJsonEntity entity = new SettingInfoJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 点赞
     *
     * @param cid 评论id
     */
    public static void like(String cid, final VHttpRequestCallBack callBack) {
        // Sends only the comment id cid as a query parameter and, unlike the other calls in this
        // section, carries no UID or SIGN header.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "pinglun/good");
        params.addQueryStringParameter("cid", cid);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("点赞", json);
                // Logs the reply, then decodes it into the plain JsonEntity type.
                JsonEntity entity = Instance.gson.fromJson(json, JsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked JsonEntity is passed on.
                JsonEntity entity = new JsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


//----------------------------------------------------------------投稿--------------------------------------------------------------------

    /**
     * 投稿分类(漫画初级)
     */
    public static void ContributeCartoonMainClass(String topid, final VHttpRequestCallBack callBack) {
        // Lists contribution categories under the parent topid for comics; this method, the search
        // and the article, voice and novel category calls all return
        // ContrubutePrimaryClassJsonEntity.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "publish/comics_get_class");
        params.addQueryStringParameter("topid", topid);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The category JSON is logged before decoding.
                Log.e("投稿初级分类", json);
                ContrubutePrimaryClassJsonEntity entity = Instance.gson.fromJson(json, ContrubutePrimaryClassJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked ContrubutePrimaryClassJsonEntity is delivered.
                ContrubutePrimaryClassJsonEntity entity = new ContrubutePrimaryClassJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 投稿漫画搜索(漫画中级)
     *
     * @param topid 父id
     * @param key   搜索关键字
     */
    public static void ContributeCartoonSearch(String topid, String key, final VHttpRequestCallBack callBack) {
        // Sends topid and the search text key as GET query parameters, and reuses the category
        // entity type so the result has the same shape as ContributeCartoonMainClass.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "publish/comics_search_class");
        params.addQueryStringParameter("topid", topid);
        params.addQueryStringParameter("key", key);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ContrubutePrimaryClassJsonEntity entity = Instance.gson.fromJson(json, ContrubutePrimaryClassJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed search yields an error-marked ContrubutePrimaryClassJsonEntity.
                ContrubutePrimaryClassJsonEntity entity = new ContrubutePrimaryClassJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 图文投稿分类(图文初级分类)
     */
    public static void ContributeArticlePrimaryClass(final VHttpRequestCallBack callBack) {
        // A GET with no parameters; only the endpoint differs from ContributeVoiceClass and
        // ContributeCPArticleClass.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "publish/tuwen_get_class");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ContrubutePrimaryClassJsonEntity entity = Instance.gson.fromJson(json, ContrubutePrimaryClassJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked category entity is delivered.
                ContrubutePrimaryClassJsonEntity entity = new ContrubutePrimaryClassJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 声优投稿分类(图音初级分类)
     */
    public static void ContributeVoiceClass(final VHttpRequestCallBack callBack) {
        // A GET with no parameters to publish/shengyou_get_class, decoded into the shared category
        // type.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "publish/shengyou_get_class");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ContrubutePrimaryClassJsonEntity entity = Instance.gson.fromJson(json, ContrubutePrimaryClassJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked ContrubutePrimaryClassJsonEntity is delivered.
                ContrubutePrimaryClassJsonEntity entity = new ContrubutePrimaryClassJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 小说投稿分类
     */
    public static void ContributeCPArticleClass(final VHttpRequestCallBack callBack) {
        // A GET with no parameters to publish/txt_get_class, decoded into the shared category
        // type.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "publish/txt_get_class");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ContrubutePrimaryClassJsonEntity entity = Instance.gson.fromJson(json, ContrubutePrimaryClassJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked ContrubutePrimaryClassJsonEntity is delivered.
                ContrubutePrimaryClassJsonEntity entity = new ContrubutePrimaryClassJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 纯文字稿件
     *
     * @param sourceType 稿件类型
     * @param classID    分类ID
     * @param title      标题
     * @param source     来源
     * @param author     作者
     * @param content    内容（类型为纯文字）
     */
    public static void contributeCommit(String UID, String SIGN, String sourceType, String classID, String title, String source, String author, String content, final VHttpRequestCallBack callBack) {

        // One of two contributeCommit overloads: Java picks this one when the eighth argument is a
        // String and the image variant when it is a List<String>, so the argument type decides the
        // endpoint.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "publish/submit_article");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        // Every field, including the full content text, is a query parameter of a GET, so the
        // whole submission is carried in the request URL rather than in a body.
        params.addQueryStringParameter("sourceType", sourceType);
        params.addQueryStringParameter("classID", classID);
        params.addQueryStringParameter("title", title);
        params.addQueryStringParameter("source", source);
        params.addQueryStringParameter("author", author);
        params.addQueryStringParameter("content", content);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("投稿返回数据", json);
                // The reply is logged and decoded into JsonLoginEntity.
                JsonLoginEntity entity = Instance.gson.fromJson(json, JsonLoginEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed submission yields an error-marked JsonLoginEntity.
                JsonLoginEntity entity = new JsonLoginEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 图片稿件
     *
     * @param sourceType 稿件类型
     * @param classID    分类ID
     * @param title      标题
     * @param source     来源
     * @param author     作者
     * @param images     图片数组
     */
    public static void contributeCommit(String UID, String SIGN, String sourceType, String classID, String title, String source, String author, List<String> images, final VHttpRequestCallBack callBack) {

        // The image overload sends the same header and text fields as the String overload but to
        // publish/submit_photos.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "publish/submit_photos");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addQueryStringParameter("sourceType", sourceType);
        params.addQueryStringParameter("classID", classID);
        params.addQueryStringParameter("title", title);
        params.addQueryStringParameter("source", source);
        params.addQueryStringParameter("author", author);
        // Each string in images is added under the repeated key images[] in list order, so a
        // two-item list sends images[] twice; an empty list adds none, and a null list throws
        // NullPointerException here before anything is sent.
        for (int i = 0; i < images.size(); i++) {
            params.addQueryStringParameter("images[]", images.get(i));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("投稿返回数据", json);
                // The reply is decoded into JsonLoginEntity, the same type the text overload
                // returns.
                JsonLoginEntity entity = Instance.gson.fromJson(json, JsonLoginEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked JsonLoginEntity is delivered.
                JsonLoginEntity entity = new JsonLoginEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 更多吐槽展示
     */
    public static void moreTease(String id, String num, String page, final VHttpRequestCallBack callBack) {

        // id, num and page are passed to tucao/listview as GET query parameters exactly as given.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "tucao/listview");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("num", num);
        params.addQueryStringParameter("page", page);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The tease list decodes into MoreTeaseJsonEntity.
                MoreTeaseJsonEntity entity = Instance.gson.fromJson(json, MoreTeaseJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request yields an error-marked MoreTeaseJsonEntity.
                MoreTeaseJsonEntity entity = new MoreTeaseJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 搜索界面数据
     *
     * @param channel 频道
     * @param key     搜索关键字
     * @param page    页码
     */
    public static void search(String channel, String key, String page, final VHttpRequestCallBack callBack) {

        // channel is added whatever its value here, whereas getArticleList leaves out a null
        // channel.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "search/listview");
        params.addQueryStringParameter("channel", channel);
        params.addQueryStringParameter("key", key);
        params.addQueryStringParameter("page", page);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Search results decode into SearchJsonEntity.
                SearchJsonEntity entity = Instance.gson.fromJson(json, SearchJsonEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked SearchJsonEntity is delivered.
                SearchJsonEntity entity = new SearchJsonEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 评论
     *
     * @param aid     发表的主题id
     * @param cid     发表的评论id （这个可以不传）
     * @param key     主题类型
     * @param article 发表内容
     */
    public static void comment(String UID, String SIGN, String aid, String cid, String key, String article, final VHttpRequestCallBack callBack) {

        // Posts a comment as form fields of a signed POST to pinglun/post_comment.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "pinglun/post_comment");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addBodyParameter("aid", aid);
        // cid is optional: when it is null only aid, key and article are sent; otherwise cid goes
        // alongside them.
        if (cid != null) {
            params.addBodyParameter("cid", cid);
        }
        params.addBodyParameter("key", key);
        params.addBodyParameter("article", article);
        // Logs the assembled parameters before sending.
        Log.e("评论传参数", params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("评论", json);
                // The reply is logged and decoded into JsonLoginEntity.
                JsonLoginEntity entity = Instance.gson.fromJson(json, JsonLoginEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed post yields an error-marked JsonLoginEntity.
                JsonLoginEntity entity = new JsonLoginEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 吐槽
     *
     * @param aid  发表的主题id
     * @param page 所在分页
     * @param text 发表内容
     */
    public static void sendTease(String UID, String SIGN, String aid, String page, String text, final VHttpRequestCallBack callBack) {

        // Sends aid, page and text as form fields of a signed POST; like comment, it decodes into
        // JsonLoginEntity.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "tucao/post_tucao");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        params.addBodyParameter("aid", aid);
        params.addBodyParameter("page", page);
        params.addBodyParameter("text", text);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                JsonLoginEntity entity = Instance.gson.fromJson(json, JsonLoginEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure an error-marked JsonLoginEntity is delivered.
                JsonLoginEntity entity = new JsonLoginEntity();
                entity.error();
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 个人—>封面
     * 需要先登录
     */
    public static void myCover(String UID, String SIGN, final VHttpRequestCallBack callBack) {
        // A signed POST with no parameters; the doc comment's login requirement means the UID and
        // SIGN passed here must belong to a signed-in user.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/my_cover");
        params.addHeader("UID", UID);
        params.addHeader("SIGN", SIGN);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("Cover", json);
                // The cover JSON is logged and then decoded into MyCoverEntity.
                MyCoverEntity entity = Instance.gson.fromJson(json, MyCoverEntity.class);
                if (callBack != null) {
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // error() is called only when a callback exists; without one the entity is built
                // and dropped, which makes no difference to the caller.
                MyCoverEntity entity = new MyCoverEntity();
                if (callBack != null) {
                    entity.error();
                    callBack.onResult(entity);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


//--------------------------------------------------------------注册---------------------------------------------------------------------

    /**
     * 注册
     *
     * @param username  注册账号
     * @param password  输入密码
     * @param relpass   重复密码
     * @param callBack  接口回调, 返回原始json字符串
     */
    public static void register(String username, String password, String relpass, final VHttpRequestCallBack callBack) {
        // Registration is the one method here that returns text instead of an entity, so its
        // callback receives a String on both paths.
        RequestParams params = new RequestParams(Configs.WEB_PRE + "user/regin");

        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        params.addBodyParameter("relpass", relpass);
        // Sends a constant SIGN header and no UID header, unlike the signed-in calls, which take
        // both from the caller.
        params.addHeader("SIGN", "YOUR_REGISTER_SIGN");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("注册", json);
                if (callBack != null) {
                    // Hands over the raw JSON string without decoding it, leaving the caller to
                    // parse it.
                    callBack.onResult(json);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A JsonEntity is built and marked through error() only when there is a callback
                // to receive it.
                JsonEntity entity = new JsonEntity();
                if (callBack != null) {
                    entity.error();
                    // The error entity is serialized back to JSON with the shared Gson, so the
                    // caller gets a String here too and can parse both branches the same way.
                    callBack.onResult(Instance.gson.toJson(entity));
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
