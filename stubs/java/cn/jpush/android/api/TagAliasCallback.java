/*
 * Stand-in for the push service client's callback (JPush SDK), which no registry serves: the
 * service's answer to setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
