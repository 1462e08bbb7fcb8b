/*
 * Carries one HTTP exchange's cookie, body, status code, request and extra strings, and passes
 * them between Android components as a Parcelable. setBody also reads the response object inside
 * the JSON body, copying its code into mExtraData and its message into mMessage, so isSuccess
 * reflects the body once it is set. CREATOR reads the seven values in the same order writeToParcel
 * writes them, so the two must change together.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求回来的文件
 */
public class BeanHttpResponse implements Parcelable {
    /**
     * Rebuilds an instance by reading the six strings and then the int in the exact order
     * writeToParcel wrote them. Reordering either side would put values into the wrong fields.
     */
    public static final Parcelable.Creator<BeanHttpResponse> CREATOR  = new Parcelable.Creator<BeanHttpResponse>()
                                                                      {
                                                                          public BeanHttpResponse createFromParcel(Parcel source) {
                                                                              BeanHttpResponse pb = new BeanHttpResponse();
                                                                              pb.mCooike = source.readString();
                                                                              pb.mBody = source.readString();
                                                                              pb.mExtraData = source.readString();
                                                                              pb.mMessage = source.readString();
                                                                              pb.mPaeserData = source.readString();
                                                                              pb.mRequest = source.readString();
                                                                              pb.mRespStatusCode = source.readInt();
                                                                              return pb;
                                                                          }

                                                                          public BeanHttpResponse[] newArray(int size) {
                                                                              return new BeanHttpResponse[size];
                                                                          }
                                                                      };
    /**
     * All strings start empty rather than null, so the getters on a fresh instance return "".
     */
    private String       mCooike      = ""; // 服务器的cookie,唯一会话用到的
    private String       mBody        = ""; // 服务器的响应
    private String       mExtraData   = ""; // 体外数据
    private String       mMessage     = ""; // 消息字段 eg:request_fail
    private String       mPaeserData  = "";
    private int          mRespStatusCode = 0; // 服务器的响应状态码 eg:200
    private String       mRequest     = "";

    public String getRequest() {
        return mRequest;
    }

    public void setRequest(String request) {
        mRequest = request;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getParserData() {
        return mPaeserData;
    }

    public void setParserData(String paeserData) {
        mPaeserData = paeserData;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getCooike() {
        return mCooike;
    }

    public void setCooike(String cooike) {
        this.mCooike = cooike;
    }

    public int getRespStatusCode() {
        return mRespStatusCode;
    }

    public void setRespStatusCode(int respStatusCode) {
        this.mRespStatusCode = respStatusCode;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        try {
            // A body that is valid JSON but has no response object is still stored, and code and
            // message keep their earlier values.
            JSONObject root = new JSONObject(body).optJSONObject("response");
            if (root != null) {
                // Overwrites any value set earlier through setExtraData, while a call to
                // setExtraData after setBody replaces this one.
                mExtraData = root.optString("code");
                mMessage = root.optString("message");
            }
        } catch (JSONException e) {
            // On invalid JSON the method returns before storing anything, so mBody, mExtraData and
            // mMessage all keep their earlier values.
            return;
        }
        this.mBody = body;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public void setExtraData(String extraData) {
        this.mExtraData = extraData;
    }

    /**
     * True only when the extra data equals SUCCESS exactly, case-sensitive. A body whose response
     * code is SUCCESS sets this through setBody.
     */
    public boolean isSuccess() {
        return (mExtraData == null) ? false : mExtraData.equals("SUCCESS");
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, with no file descriptors.
        return 0;
    }

    public void readFromParcel(Parcel source) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes last, after the six strings, matching the read order in CREATOR.
        dest.writeString(mCooike);
        dest.writeString(mBody);
        dest.writeString(mExtraData);
        dest.writeString(mMessage);
        dest.writeString(mPaeserData);
        dest.writeString(mRequest);
        dest.writeInt(mRespStatusCode);

    }
}
