*
// 夜间模式：页面变暗
document.documentElement.style.filter = 'brightness(0.7)';
