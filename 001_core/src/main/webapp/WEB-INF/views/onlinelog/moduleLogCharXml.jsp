<%@ page contentType="text/xml;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- 部门操作模块排行图: 横轴为模块, 纵轴为操作次数 --%>
<anychart><charts><chart plot_type="CategorizedVertical">
<chart_settings><title><text>模块操作统计</text></title><axes>
<x_axis><title><text>操作模块</text></title></x_axis>
<y_axis><title><text>操作次数</text></title></y_axis>
</axes></chart_settings>
<data><series name="<c:out value="${timeType}"/>">
<c:forEach items="${charDataList}" var="p"><point name="<c:out value="${p.xvalue}"/>" y="<c:out value="${p.yvalue}"/>"><attributes><attribute name="moduleCode"><c:out value="${p.moduleCode}"/></attribute></attributes></point>
</c:forEach></series></data>
</chart></charts></anychart>
