// Stand-in for com.umeng.message.proguard.k (push SDK, obfuscated name kept as the app spells it): holds the
// exception type e that PushAgent.addExclusiveAlias throws when the alias cannot be bound.
package com.umeng.message.proguard;

public class k {

	public static class e extends Exception {
		public e(String message) {
			super(message);
		}
	}
}
