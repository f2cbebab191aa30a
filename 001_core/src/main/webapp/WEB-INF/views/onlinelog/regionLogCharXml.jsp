<%@ page contentType="text/xml;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- 部门登录排行图: 横轴为部门, 纵轴为登录次数 --%>
<anychart><charts><chart plot_type="CategorizedVertical">
<chart_settings><title><text>地市登录统计</text></title><axes>
<x_axis><title><text>部门</text></title></x_axis>
<y_axis><title><text>登录次数</text></title></y_axis>
</axes></chart_settings>
<data><series name="<c:out value="${timeType}"/>">
<c:forEach items="${charDataList}" var="p"><point name="<c:out value="${p.xvalue}"/>" y="<c:out value="${p.yvalue}"/>"><attributes><attribute name="departmentId"><c:out value="${p.departmentId}"/></attribute><attribute name="livetime"><c:out value="${p.livetime}"/></attribute></attributes></point>
</c:forEach></series></data>
</chart></charts></anychart>
