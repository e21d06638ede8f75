(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var uniqueId = 0;

    function post(message) {
        window.WebViewJavascriptBridgeNative.postMessage(JSON.stringify(message));
    }

    function callHandler(handlerName, data, callback) {
        var message = {handlerName: handlerName, data: data};
        if (callback) {
            var callbackId = 'cb_' + (++uniqueId) + '_' + new Date().getTime();
            callbacks[callbackId] = callback;
            message.callbackId = callbackId;
        }
        post(message);
    }

    var bridge = {
        init: function (messageHandler) {
            bridge._messageHandler = messageHandler;
        },
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        callHandler: callHandler,
        send: function (data, callback) {
            callHandler(null, data, callback);
        },
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                if (callback) {
                    delete callbacks[message.responseId];
                    callback(message.responseData);
                }
                return;
            }
            var reply = function (data) {
                if (message.callbackId) {
                    post({responseId: message.callbackId, responseData: data});
                }
            };
            var handler = message.handlerName ? handlers[message.handlerName] : bridge._messageHandler;
            if (handler) {
                handler(message.data, reply);
            }
        }
    };
    window.WebViewJavascriptBridge = bridge;
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = bridge;
    document.dispatchEvent(event);
})();
