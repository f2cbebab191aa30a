/*
 * Holds user-interface settings with built-in defaults: menu and tab counts, login theme, notice
 * and history flags, desktop and portal descriptors, page size and column hiding. It also keeps a
 * free-form string map for extra settings. Each constructor overwrites chosen defaults and leaves
 * the rest as declared, and the extension map accepts entries one at a time or in bulk.
 */
package com.ralmetia.core.entity.configuration;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class SysArguments {
    private int showMenuNum = 5;
    private int tabsNum = 10;
    /**
     * No constructor sets menuExpandDepth, so it stays 0 unless setMenuExpandDepth is called.
     */
    private int menuExpandDepth = 0;
    private String loginPageTheme = "default";
    private int isShowNotice = 0;
    private int showDesktopInWindow = 1;
    /**
     * Default desktop descriptor, a JSON object naming an iframe and the page it loads.
     * Constructors that take desktopInfo replace it, even with null.
     */
    private String desktopInfo = "{\"id\":\"desktop_iframe\",\"name\":\"desktop_iframe\",\"src\":\"personaldesktop/desktop.jsp\"}";
    /**
     * Has no default, so it stays null under the no-argument constructor.
     */
    private String defaultPortalInfo;
    private int defaultPageSize = 20;
    private int enableColumnHide = 0;
    private int isShowHistroy = 0;
    /**
     * Created once per instance and never replaced. getExtensionArgs hands out this same map, so
     * callers that change it change this object.
     */
    private HashMap<String, String> extensionArgs = new HashMap<String, String>();

    public SysArguments() {
    }

    /**
     * Sets only the two descriptors; every numeric setting and the theme keep their field
     * defaults.
     */
    public SysArguments(String desktopInfo, String defaultPortalInfo) {
        this.desktopInfo = desktopInfo;
        this.defaultPortalInfo = defaultPortalInfo;
    }

    /**
     * Takes loginPageTheme but not tabsNum, so tabsNum stays 10. The next constructor does the
     * reverse and keeps the theme at "default".
     */
    public SysArguments(int showMenuNum, String loginPageTheme, int isShowNotice, int showDesktopInWindow, String desktopInfo, String defaultPortalInfo, int defaultPageSize, int enableColumnHide, int isShowHistroy) {
        this.showMenuNum = showMenuNum;
        this.loginPageTheme = loginPageTheme;
        this.isShowNotice = isShowNotice;
        this.showDesktopInWindow = showDesktopInWindow;
        this.desktopInfo = desktopInfo;
        this.defaultPortalInfo = defaultPortalInfo;
        this.defaultPageSize = defaultPageSize;
        this.enableColumnHide = enableColumnHide;
        this.isShowHistroy = isShowHistroy;
    }

    public SysArguments(int showMenuNum, int tabsNum, int isShowNotice, int showDesktopInWindow, String desktopInfo, String defaultPortalInfo, int defaultPageSize, int enableColumnHide, int isShowHistroy) {
        this.showMenuNum = showMenuNum;
        this.tabsNum = tabsNum;
        this.isShowNotice = isShowNotice;
        this.showDesktopInWindow = showDesktopInWindow;
        this.desktopInfo = desktopInfo;
        this.defaultPortalInfo = defaultPortalInfo;
        this.defaultPageSize = defaultPageSize;
        this.enableColumnHide = enableColumnHide;
        this.isShowHistroy = isShowHistroy;
    }

    /**
     * Blank keys (null, empty or whitespace) are ignored, but a null value is stored, and an
     * existing key is overwritten.
     */
    public void addExtensionArg(String key, String val) {
        if (StringUtils.isNotBlank(key)) {
            extensionArgs.put(key, val);
        }
    }

    /**
     * Copies every entry without the blank-key check and overwrites matching keys; a null map
     * throws NullPointerException.
     */
    public void addExtensionArgs(HashMap<String, String> args) {
        for (String key : args.keySet()) {
            extensionArgs.put(key, args.get(key));
        }
    }

    public int getShowMenuNum() {
        return showMenuNum;
    }

    public void setShowMenuNum(int showMenuNum) {
        this.showMenuNum = showMenuNum;
    }

    public String getLoginPageTheme() {
        return loginPageTheme;
    }

    public void setLoginPageTheme(String loginPageTheme) {
        this.loginPageTheme = loginPageTheme;
    }

    public int getIsShowNotice() {
        return isShowNotice;
    }

    public void setIsShowNotice(int isShowNotice) {
        this.isShowNotice = isShowNotice;
    }

    public int getShowDesktopInWindow() {
        return showDesktopInWindow;
    }

    public void setShowDesktopInWindow(int showDesktopInWindow) {
        this.showDesktopInWindow = showDesktopInWindow;
    }

    public String getDesktopInfo() {
        return desktopInfo;
    }

    public void setDesktopInfo(String desktopInfo) {
        this.desktopInfo = desktopInfo;
    }

    public String getDefaultPortalInfo() {
        return defaultPortalInfo;
    }

    public void setDefaultPortalInfo(String defaultPortalInfo) {
        this.defaultPortalInfo = defaultPortalInfo;
    }

    public int getDefaultPageSize() {
        return defaultPageSize;
    }

    public void setDefaultPageSize(int defaultPageSize) {
        this.defaultPageSize = defaultPageSize;
    }

    public int getEnableColumnHide() {
        return enableColumnHide;
    }

    public void setEnableColumnHide(int enableColumnHide) {
        this.enableColumnHide = enableColumnHide;
    }

    public int getIsShowHistroy() {
        return isShowHistroy;
    }

    public void setIsShowHistroy(int isShowHistroy) {
        this.isShowHistroy = isShowHistroy;
    }

    public int getTabsNum() {
        return tabsNum;
    }

    public void setTabsNum(int tabsNum) {
        this.tabsNum = tabsNum;
    }

    public int getMenuExpandDepth() {
        return menuExpandDepth;
    }

    public void setMenuExpandDepth(int menuExpandDepth) {
        this.menuExpandDepth = menuExpandDepth;
    }

    public HashMap<String, String> getExtensionArgs() {
        return extensionArgs;
    }
}
