<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Error en la redireccion</title></head>
<body>
<h1>Error en la redireccion</h1>
<p>Codigo de error: ${param.n38idError}</p>
</body>
</html>
