package com.sytatec.picture.global;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PictureApi {
    private static PictureApi instance = null;
    /** The imaging server's scheme, host and port; the system property picture.api.host points it elsewhere. */
    private static final String HOST = System.getProperty("picture.api.host", "http://imaging.example:8090");
    //风格化
    public final String styleTransUrl = HOST + "/api/baidu/styleTrans.json";
    //图像清晰度增强
    public final String imageQualityEnhanceUrl = HOST + "/api/baidu/imageQualityEnhance.json";
    //对比度增强
    public final String contrastEnhanceUrl = HOST + "/api/baidu/contrastEnhance.json";
    //拉伸图像复原
    public final String stretchRestoreUrl = HOST + "/api/baidu/stretchRestore.json";
    //图像超清晰
    public final String imageDefinitionUrl = HOST + "/api/baidu/imageDefinition.json";
    //图像着色
    public final String colourizeUrl = HOST + "/api/baidu/colourize.json";
    //动漫自拍
    public final String selfieAnimeUrl = HOST + "/api/baidu/selfieAnime.json";
    //图像去雾
    public final String dehazeUrl = HOST + "/api/baidu/dehaze.json";
    //自动修补
    public final String inpaintingUrl = HOST + "/api/baidu/inpainting.json";
    public static PictureApi getInstance() {
        if (instance == null) {
            instance = new PictureApi();
        }
        return instance;
    }

    public void downloadImage(String url, String fileName, final String filePath, NetworkClient.ResultCallback<String> callback, NetworkClient.ErrorListener errorListener) {
        NetworkClient.getInstance().downloadImage(url,fileName,filePath, callback, errorListener);
    }
    /**
     * 风格化
     * @param optionId id
     * @param srcfile 图片
     * @param callback 回调
     * @param errorListener 错误回调
     */
    public void styleTrans(String optionId, File srcfile, NetworkClient.ResultCallback<String> callback,
                           NetworkClient.ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("option", optionId);
        if (srcfile != null) {
            params.put("srcfile", srcfile);
        }
        NetworkClient.getInstance().postMultipart(styleTransUrl, params, callback, errorListener);
    }

    /**
     * 图像清晰度增强
     * @param srcfile 图片
     * @param callback 回调
     * @param errorListener 错误回调
     */
    public void enhanceImageQuality(File srcfile, NetworkClient.ResultCallback<String> callback,
                                    NetworkClient.ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<>();
        if (srcfile != null) {
            params.put("srcfile", srcfile);
        }
        NetworkClient.getInstance().postMultipart(imageQualityEnhanceUrl, params, callback, errorListener);
    }

    /**
     * 对比度增强
     * @param srcfile 图片
     * @param callback 回调
     * @param errorListener 错误回调
     */
    public void enhanceContrast(File srcfile, NetworkClient.ResultCallback<String> callback,
                                NetworkClient.ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<>();
        if (srcfile != null) {
            params.put("srcfile", srcfile);
        }
        NetworkClient.getInstance().postMultipart(contrastEnhanceUrl, params, callback, errorListener);
    }

    /**
     * 拉伸图像复原
     * @param srcfile 图片
     * @param callback 回调
     * @param errorListener 错误回调
     */
    public void restoreStretch(File srcfile, NetworkClient.ResultCallback<String> callback,
                                NetworkClient.ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<>();
        if (srcfile != null) {
            params.put("srcfile", srcfile);
        }
        NetworkClient.getInstance().postMultipart(stretchRestoreUrl, params, callback, errorListener);
    }

    /**
     * 图像超清晰
     * @param srcfile 图片
     * @param callback 回调
     * @param errorListener 错误回调
     */
    public void enhanceDefinition(File srcfile, NetworkClient.ResultCallback<String> callback,
                                  NetworkClient.ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<>();
        if (srcfile != null) {
            params.put("srcfile", srcfile);
        }
        NetworkClient.getInstance().postMultipart(imageDefinitionUrl, params, callback, errorListener);
    }


    /**
     * 图像着色
     * @param srcfile 图片
     * @param callback 回调
     * @param errorListener 错误回调
     */
    public void colourize(File srcfile, NetworkClient.ResultCallback<String> callback,
                          NetworkClient.ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<>();
        if (srcfile != null) {
            params.put("srcfile", srcfile);
        }
        NetworkClient.getInstance().postMultipart(colourizeUrl, params, callback, errorListener);
    }

    /**
     * 动漫自拍
     * @param srcfile 图片
     * @param callback 回调
     * @param errorListener 错误回调
     */
    public void animeSelfie(File srcfile, NetworkClient.ResultCallback<String> callback,
                            NetworkClient.ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<>();
        if (srcfile != null) {
            params.put("srcfile", srcfile);
        }
        NetworkClient.getInstance().postMultipart(selfieAnimeUrl, params, callback, errorListener);
    }

    /**
     * 图像去雾
     * @param srcfile 图片
     * @param callback 回调
     * @param errorListener 错误回调
     */
    public void dehaze(File srcfile, NetworkClient.ResultCallback<String> callback,
                       NetworkClient.ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<>();
        if (srcfile != null) {
            params.put("srcfile", srcfile);
        }
        NetworkClient.getInstance().postMultipart(dehazeUrl, params, callback, errorListener);
    }

    /**
     * 自动修补
     * @param left 区域的x坐标
     * @param top 区域的y坐标
     * @param width 区域的宽
     * @param height 区域的高
     * @param srcfile 图片
     * @param callback 回调
     * @param errorListener 错误回调
     */
    public void inpaint(int left,int top,int width,int height,File srcfile, NetworkClient.ResultCallback<String> callback,
                           NetworkClient.ErrorListener errorListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("left", left);
        params.put("top", top);
        params.put("width", width);
        params.put("height", height);
        if (srcfile != null) {
            params.put("srcfile", srcfile);
        }
        NetworkClient.getInstance().postMultipart(inpaintingUrl, params, callback, errorListener);
    }

}
