/*
 * Holds the settings for an HTTP connection as one mutable bean with plain getters and setters.
 * Every instance field is seeded from a public, non-final static default when the object is
 * created, so reassigning a DEFAULT_ value changes only instances built afterwards, not existing
 * ones. The nested UserAgent enum pairs each constant with its header string, which getValue
 * returns. No setter validates or clamps its argument.
 */
package com.allelor.framework.utils.net.http.connections;

import com.allelor.framework.logic.async.TaskPriority;

/**
 * HTTP通讯配置类
 */
public class HttpConfig {
    /**
     * APP 浏览器标识
     */
    public static enum UserAgent {
        /**手机默认浏览器标识*/
        MOBILE("AndroidDevFramework-SmartAndroidDeveloper;ver-3.1;author-ExampleAuthor"),
        /**桌面默认浏览器标识*/
        DESKTOP("Mozilla/5.0 (Windows NT 6.3; Trident/7.0; rv 11.0; SADFramework ver/3.0; notice/If you see these words, the APP was developed with the mobile application framework called SAD from China) like Gecko");

        /**
         * The constructor replaces this empty initial value, so each constant returns the string
         * it was declared with.
         */
        private String name = "";
        UserAgent(String value){
            this.name = value;
        }
        public String getValue() {
            return name;
        }
    }


    //默认连接超时(毫秒)
    public static int DEFAULT_CONNTIMEOUT = 4 * 1000;
    //默认服务器响应超时(毫秒)
    public static int DEFAULT_SOTIMEOUT = 4 * 1000;
    //默认浏览器标识
    public static UserAgent DEFAULT_USERAGENT = UserAgent.MOBILE;
    //每个路由的最大连接数(默认)
    public static int DEFAULT_MAXCONNECTIONSPREROUTE = 200;
    //最大总连接数(默认)
    public static int DEFAULT_MAXTOTALCONNECTIONS = 200;
    //true:禁用Nagle算法，false：启用Nagle算法
    public static boolean DEFAULT_TCPNODELAY = true;
    //套接字缓存大小(单位：byte)
    public static int DEFAULT_SOCKETBUFFERSIZE = 1024 * 8;
    //连接异常时重复连接的次数
    public static int DEFAULT_RETRYTIMES = 3;

    //连接超时
    private int connTimeout = DEFAULT_CONNTIMEOUT;
    //服务器响应超时
    private int soTimeout = DEFAULT_SOTIMEOUT;
    //浏览器标识
    private UserAgent userAgent = DEFAULT_USERAGENT;
    //每个路由的最大连接数
    private int maxConnectionsPerRoute = DEFAULT_MAXCONNECTIONSPREROUTE;
    //最大总连接数
    private int maxTotalConnections = DEFAULT_MAXTOTALCONNECTIONS;
    //是否禁用Nagle算法
    private boolean tcpNoDelay = DEFAULT_TCPNODELAY;
    //套接字缓存大小
    private int socketBufferSize = DEFAULT_SOCKETBUFFERSIZE;
    //通讯异常时重复连接次数
    private int retrytimes = DEFAULT_RETRYTIMES;
    //异步任务优先级
    private TaskPriority taskPriority = TaskPriority.DEFAULT;
    //异常日志输出
    private boolean log = false;

    /**
     * Defaults to false, so exception logging is off unless a caller enables it.
     */
    public boolean isLog() {
        return log;
    }
    public void setLog(boolean log) {
        this.log = log;
    }
    public TaskPriority getTaskPriority() {
        return taskPriority;
    }
    public void setTaskPriority(TaskPriority taskPriority) {
        this.taskPriority = taskPriority;
    }
    public int getConnTimeout() {
        return connTimeout;
    }
    /**
     * The value is in milliseconds, like DEFAULT_CONNTIMEOUT (4 * 1000 = 4000). It is stored
     * unchecked, so zero or negative values pass through.
     */
    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }
    public int getSoTimeout() {
        return soTimeout;
    }
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }
    public UserAgent getUserAgent() {
        return userAgent;
    }
    /**
     * Accepts any value, including null, and does not restore the default here.
     */
    public void setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
    }
    public int getMaxConnectionsPerRoute() {
        return maxConnectionsPerRoute;
    }
    public void setMaxConnectionsPerRoute(int maxConnectionsPerRoute) {
        this.maxConnectionsPerRoute = maxConnectionsPerRoute;
    }
    public int getMaxTotalConnections() {
        return maxTotalConnections;
    }
    /**
     * Stored independently of maxConnectionsPerRoute. Both start at 200, and nothing here keeps
     * the per-route limit at or below the total.
     */
    public void setMaxTotalConnections(int maxTotalConnections) {
        this.maxTotalConnections = maxTotalConnections;
    }
    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }
    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }
    public int getSocketBufferSize() {
        return socketBufferSize;
    }
    /**
     * The size is in bytes; the default is 1024 * 8 = 8192.
     */
    public void setSocketBufferSize(int socketBufferSize) {
        this.socketBufferSize = socketBufferSize;
    }
    public int getRetrytimes() {
        return retrytimes;
    }
    /**
     * Sets the number of reconnect attempts after a connection error, 3 by default.
     */
    public void setRetrytimes(int retrytimes) {
        this.retrytimes = retrytimes;
    }
}
