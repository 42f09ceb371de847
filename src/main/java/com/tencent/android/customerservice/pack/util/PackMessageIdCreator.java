/*
 * Hands out increasing message ids from one shared atomic counter; since incrementAndGet adds
 * before returning, the first call returns 10000002.
 */
package com.tencent.android.customerservice.pack.util;

import java.util.concurrent.atomic.AtomicLong;

public class PackMessageIdCreator {
	private PackMessageIdCreator(){}
	
	public static PackMessageIdCreator INSTANCE = new PackMessageIdCreator();
	private AtomicLong counter = new AtomicLong(10000001); 
	
	public long getMessageId(){
		return this.counter.incrementAndGet();
	}
}
