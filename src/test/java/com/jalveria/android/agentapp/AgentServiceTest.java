package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jalveria.android.agentapp.entity.request.ApproveOrderRequest;
import com.jalveria.android.agentapp.service.v2.Coroutines;
import com.jalveria.android.agentapp.service.v2.ServiceProvider;
import com.jalveria.android.agentapp.service.v2.exeption.ApiException;
import com.jalveria.android.agentapp.service.v2.exeption.NetworkException;
import com.jalveria.android.agentapp.service.v2.response.VerifyUserIsValidResult;

/**
 * The v2 service (AgentServiceImpl from ServiceProvider) against the backend stand-in, called from
 * Java the way the app's Java screens call it: through Coroutines' continuation.
 */
public class AgentServiceTest extends AppTest {
    Object result;
    Throwable error;
    boolean done;

    <T> Coroutines.Callback<T> answer() {
        return (r, e) -> {
            result = r;
            error = e;
            done = true;
        };
    }

    void verify(String email) {
        new Coroutines().<VerifyUserIsValidResult.VerifyResult>call(continuation -> ServiceProvider.INSTANCE.createAgentApiService()
                .postVerifyUsernameIsValid(email, null, continuation), answer());
        waitUntil("the service's answer", () -> done);
    }

    /** A call that ends before it suspends returns its result, or throws, instead of resuming: the callback still gets it. */
    @Test
    public void answerWithoutSuspending() {
        new Coroutines().<String>call(continuation -> "at once", answer());
        assertEquals("at once", result);
        new Coroutines().<String>call(continuation -> {
            throw new IllegalStateException("thrown");
        }, answer());
        assertEquals("thrown", error.getMessage());
    }

    /** Code 0: the call returns the envelope's result. */
    @Test
    public void result() {
        verify(DEMO_EMAIL);
        assertTrue(((VerifyUserIsValidResult.VerifyResult) result).getValidateEmail());
    }

    /** A non-zero code throws ApiException with the first error code. */
    @Test
    public void apiExceptionOnErrorCode() {
        verify(null);
        assertEquals(107, ((ApiException) error).getErrorCode());
    }

    /** Tries told apart by the 100 and 200 ms between them; a try's own connection attempts come at once. */
    static int attempts(List<Long> routed) {
        int attempts = 1;
        for (int i = 1; i < routed.size(); i++) {
            attempts += routed.get(i) - routed.get(i - 1) >= 90 ? 1 : 0;
        }
        return attempts;
    }

    /** Nothing listening: NetworkException, after runIO has tried three times (100 and 200 ms apart); an approval, which must not be sent twice, is tried once. */
    @Test
    public void networkErrorIsRetried() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<Long> routed = Collections.synchronizedList(new ArrayList<>());
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                routed.add(System.currentTimeMillis());
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            verify(DEMO_EMAIL);
            assertTrue(error instanceof NetworkException);
            assertEquals(3, attempts(routed));
            routed.clear();
            done = false;
            new Coroutines().<String>call(continuation -> ServiceProvider.INSTANCE.createAgentApiService()
                    .approveOrder(new ApproveOrderRequest("so1"), continuation), answer());
            waitUntil("the service's answer", () -> done);
        } finally {
            ProxySelector.setDefault(system);
        }
        assertTrue(error instanceof NetworkException);
        assertEquals(1, attempts(routed));
    }
}
