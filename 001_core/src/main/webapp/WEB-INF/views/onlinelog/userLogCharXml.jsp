<%@ page contentType="text/xml;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- 部门用户操作排行图: 横轴为用户, 纵轴为操作次数 --%>
<anychart><charts><chart plot_type="CategorizedVertical">
<chart_settings><title><text>用户操作统计</text></title><axes>
<x_axis><title><text>用户</text></title></x_axis>
<y_axis><title><text>操作次数</text></title></y_axis>
</axes></chart_settings>
<data><series name="<c:out value="${timeType}"/>">
<c:forEach items="${charDataList}" var="p"><point name="<c:out value="${p.xvalue}"/>" y="<c:out value="${p.yvalue}"/>"/>
</c:forEach></series></data>
</chart></charts></anychart>
