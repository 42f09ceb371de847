/*
 * Reads the sid and url fields from a command-12012 response, removing the JSON quotes, and
 * exposes them through getters and setters.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class P12012PullVerifyResult extends PackResultBase
{
    private String sid;
    private String url;

    @Override
    public int getCommand()
    {
        return 12012;
    }

    @Override
    public void unpack(String jsonDate) throws Exception
    {
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(jsonDate);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // No result code is checked here. A missing field makes get return null and toString
        // throw, which unpack passes to its caller; if only url is missing, sid is already stored.
        sid = jsonObject.get("sid").toString().replace("\"", "");
        url = jsonObject.get("url").toString().replace("\"", "");
    }

    public String getSid()
    {
        return sid;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
