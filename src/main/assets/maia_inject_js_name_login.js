(function () {
    if (window.MaiaLogin) {
        return;
    }
    var seq = 0;
    function call(method, callback) {
        var name = '__maiaLoginCb' + (++seq);
        window[name] = function (result) {
            delete window[name];
            if (typeof callback === 'function') {
                callback(typeof result === 'string' ? JSON.parse(result) : result);
            }
        };
        location.href = 'maia://login/' + method + '?callback=' + name;
    }
    window.MaiaLogin = {
        getToken: function (callback) { call('getToken', callback); },
        openLogin: function (callback) { call('openLogin', callback); },
        logout: function (callback) { call('logout', callback); }
    };
})();
