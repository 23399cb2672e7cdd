package com.allelor.framework.logic.async;

import static com.allelor.framework.entity.ResultState.STATE_TASK_COMPLETED;
import static com.allelor.framework.entity.ResultState.STATE_TASK_FAILD;
import static com.allelor.framework.entity.ResultState.STATE_TASK_FORMATING;
import static com.allelor.framework.entity.ResultState.STATE_TASK_RUNNING;
import static com.allelor.framework.entity.ResultState.STATE_TASK_SUCCESS;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.function.net.http.SADHttpCoreFunctionPro;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.net.http.request.HttpRequestMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jaldatix.AppRun;
import cn.jaldatix.basic.serverapi.NetAPIManager;

/**
 * The engine as the app's request workers drive it: SADHttpCoreFunctionPro (HttpCompatibleAsyncWorker) runs
 * the request in an AsyncTaskProUnit against the stand-in server, and the nodes keyed by ResultState receive
 * the outcome: FORMATING on the worker, then COMPLETED and SUCCESS or FAILD on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskProUnitTest {

    interface Format {
        HttpResponseData<Object, Object> apply(HttpResponseData<Object, Object> rd) throws Exception;
    }

    /** Which nodes ran, in order, each with the thread it ran on. */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final Map<ResultState, HttpResponseData<Object, Object>> got = new ConcurrentHashMap<>();
    private final List<TaskProgress> progress = new CopyOnWriteArrayList<>();

    private TaskUnitActionNode<HttpResponseData<Object, Object>> node(final ResultState s, final Format format) {
        return new TaskUnitActionNode<HttpResponseData<Object, Object>>(s) {
            @SuppressWarnings("unchecked")
            @Override
            public HttpResponseData<Object, Object> action(Object... o) {
                seen.add(s.name().substring(11) + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
                if (s == STATE_TASK_RUNNING) {
                    progress.add((TaskProgress) o[0]);
                    return null;
                }
                HttpResponseData<Object, Object> rd = (HttpResponseData<Object, Object>) o[0];
                got.put(s, rd);
                try {
                    return format == null ? rd : format.apply(rd);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    private TaskUnitActionNode<?>[] nodes(Format format) {
        return new TaskUnitActionNode<?>[] { node(STATE_TASK_FORMATING, format), node(STATE_TASK_FAILD, null),
                node(STATE_TASK_SUCCESS, null), node(STATE_TASK_COMPLETED, null), node(STATE_TASK_RUNNING, null) };
    }

    private void post(String url, Format format) throws Exception {
        seen.clear();
        got.clear();
        new SADHttpCoreFunctionPro<Object, Object>(RuntimeEnvironment.getApplication()).SendRequestJsonAsyncByATPU(url,
                NetAPIManager.CreateJsonParams_GetNewsList(0, 0, 0, 2), HttpRequestMethod.POST, "utf-8", url, nodes(format));
        assertTrue("no COMPLETED for " + url, AppRun.waitFor(() -> got.containsKey(STATE_TASK_COMPLETED), 20));
    }

    /** A good reply is formatted on the worker; then COMPLETED and SUCCESS run on the main thread with the formatted result. */
    @Test
    public void successIsFormattedOnTheWorkerThenCompletedAndSuccessOnTheMainThread() throws Exception {
        post(NetAPIManager.NewsList.getUrl(), rd -> {
            rd.setModelRes(new JSONObject((String) rd.getSuperRes()).getJSONArray("result").length());
            return rd;
        });

        assertEquals(asList("FORMATING@worker", "COMPLETED@main", "SUCCESS@main"), seen);
        assertEquals(STATE_TASK_SUCCESS, got.get(STATE_TASK_SUCCESS).getTaskState());
        assertEquals(2, got.get(STATE_TASK_SUCCESS).getModelRes());
    }

    /** Each failure reaches COMPLETED and then FAILD (never SUCCESS), with the detail the app shows. */
    @Test
    public void failuresReachCompletedThenFailedWithTheirDetail() throws Exception {
        // HTTP error: no formatting; the status code names the detail
        post(AppRun.server().baseUrl() + "v1/no/such/", null);
        assertEquals(asList("COMPLETED@main", "FAILD@main"), seen);
        assertEquals(ResultState.STATE_TASK_HTTP_STATUS_404_NOTFOUND, got.get(STATE_TASK_FAILD).getDetailedState());

        // formatting throws: the request succeeded but the task fails as a parse error
        post(NetAPIManager.NewsList.getUrl(), rd -> {
            throw new org.json.JSONException("bad reply");
        });
        assertEquals(asList("FORMATING@worker", "COMPLETED@main", "FAILD@main"), seen);
        assertEquals(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE, got.get(STATE_TASK_FAILD).getDetailedState());

        // formatting gives nothing back: also a parse error
        post(NetAPIManager.NewsList.getUrl(), rd -> null);
        assertEquals(asList("FORMATING@worker", "COMPLETED@main", "FAILD@main"), seen);
        assertEquals(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE, got.get(STATE_TASK_FAILD).getDetailedState());

        // no server listening: a network failure
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        post("http://127.0.0.1:" + port + "/v1/news/list/", null);
        assertEquals(asList("COMPLETED@main", "FAILD@main"), seen);
        assertEquals(ResultState.STATE_TASK_HTTP_CLIENTERR_EXCEPTION_IO, got.get(STATE_TASK_FAILD).getDetailedState());
    }

    /** A download reports its progress to the RUNNING node on the main thread and hands the saved file to SUCCESS. */
    @Test
    public void downloadReportsProgressAndSucceedsWithTheFile() throws Exception {
        String url = AppRun.server().baseUrl() + "download/jaldatix.apk";
        File dir = Files.createTempDirectory("atpu").toFile();
        new SADHttpCoreFunctionPro<Object, Object>(RuntimeEnvironment.getApplication())
                .DownloadFileByATPU(url, dir.getPath(), "u.apk", false, url, null, nodes(null));
        assertTrue(AppRun.waitFor(() -> got.containsKey(STATE_TASK_COMPLETED), 20));

        assertFalse(progress.isEmpty());
        assertTrue(seen.contains("RUNNING@main"));
        assertFalse(seen.contains("RUNNING@worker"));
        assertEquals(asList("COMPLETED@main", "SUCCESS@main"), seen.subList(seen.size() - 2, seen.size()));
        File f = (File) got.get(STATE_TASK_SUCCESS).getSuperRes();
        byte[] expected;
        try (InputStream in = new URL(url).openStream()) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, Files.readAllBytes(f.toPath()));
        assertEquals(expected.length, progress.get(0).getTotalSize());
    }
}
