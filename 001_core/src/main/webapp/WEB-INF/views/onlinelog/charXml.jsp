<%@ page contentType="text/xml;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- 用户在线时长图: xtype 为 user 时横轴为用户, time 为月或日, fulltime 为每次登录的开始时间; 纵轴为在线时长(秒) --%>
<anychart><charts><chart plot_type="CategorizedVertical">
<chart_settings><title><text>在线时长统计</text></title><axes>
<x_axis><title><text><c:choose><c:when test="${xtype == 'user'}">用户</c:when><c:when test="${xtype == 'fulltime'}">登录时间</c:when><c:otherwise>时间</c:otherwise></c:choose></text></title></x_axis>
<y_axis><title><text>在线时长(秒)</text></title></y_axis>
</axes></chart_settings>
<data><series name="<c:out value="${timeType}"/>">
<c:forEach items="${charDataList}" var="p"><point name="<c:out value="${p.xvalue}"/>" y="<c:out value="${p.yvalue}"/>"><attributes><attribute name="username"><c:out value="${p.username}"/></attribute></attributes></point>
</c:forEach></series></data>
</chart></charts></anychart>
