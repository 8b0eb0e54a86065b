// Plain stand-in for RongCloud IMLib 2.x (io.rong.imlib.RongIMClient), which no registry serves: the
// callback, listener and code types RongIM answers with. There is no IM server behind it.
package io.rong.imlib;

public class RongIMClient {

    /**
     * Only two codes exist, and RongIM in this build never calls onError with either of them.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_CONN_SERVER_UNAVAILABLE(31003, "Server unavailable: no IM server in this build.");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userid);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid.");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }

        /**
         * RongIM here stores the listener but never calls onChanged, so no status ever arrives.
         */
        void onChanged(ConnectionStatus status);
    }
}
