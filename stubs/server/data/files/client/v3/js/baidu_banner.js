m.baidu.com,www.baidu.com
// 去掉百度页面底部的下载横幅
(function () {
  var banner = document.querySelector('.callicon-wrap');
  if (banner) banner.remove();
})();
