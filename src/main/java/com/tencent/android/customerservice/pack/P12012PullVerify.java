/*
 * Declares command 12012 with an empty body; everything else comes from PackBase.
 */
package com.tencent.android.customerservice.pack;

public class P12012PullVerify extends PackBase
{
    @Override
    public String packBody()
    {
        return "";
    }

    @Override
    public int getCommand()
    {
        return 12012;
    }
}
