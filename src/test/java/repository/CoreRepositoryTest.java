/*
 * Runs AppRepository end to end against StandInServer. setUp starts the server and builds the
 * repository through the di factories. Each test sends requests through retrofit Callbacks and
 * waits with Wait.until, which runs the main looper in the meantime. The first test checks the
 * parsed bodies of the catalogue calls. The second stops the server so that
 * HomePageInitializer.loadData ends in showErrorView.
 */
package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.data.model.InitData;
import com.calrelia.cellphone.data.model.ProductCompare;
import com.calrelia.cellphone.data.model.SubCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import di.ApiServiceFactory;
import di.AppModule;
import di.ApplicationFactory;
import di.DataSourceFactory;
import di.GsonFactory;
import di.RepositoryFactory;
import di.ServiceFactory;
import mvp.HomePageInitializer;
import mvp.HomePageView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.server.StandInServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class CoreRepositoryTest {

    private AppRepository repository;

    @Before
    public void setUp() {
        // The server starts before each test; the failure test stops it and starts it again in a
        // finally block.
        StandInServer.start();
        ConApplication app = (ConApplication) RuntimeEnvironment.getApplication();
        AppModule module = new AppModule(app);
        // The chain is built by hand in dependency order: application and service from the module,
        // then Gson and the API service, then the data source, and last the repository.
        repository = RepositoryFactory.provide(module, DataSourceFactory.provide(module, GsonFactory.create(module).get(),
                ApiServiceFactory.provide(module, ServiceFactory.create(module, ApplicationFactory.create(module)).get(), app)));
    }

    @Test
    public void eachRequestIsAnsweredFromTheCatalogueOnTheMainThread() {
        // await also asserts HTTP 200, so a wrong status fails here before any body field is read.
        InitData init = await(callback -> repository.getInitData(callback));
        assertEquals(5, init.getBrandList().size());
        assertEquals("Phones", init.getListCategory().get(0).getName());
        assertEquals("AMZ_NEW", init.getStoreList().get(0).getName());
        assertEquals(1, init.getCommonCodeParamList().get(0).getUseCompareFeature());

        List<SubCategory> accessories = await(callback -> repository.getSubCategories(2, callback));
        assertEquals("[Phone cases, Chargers, Earbuds]", names(accessories, SubCategory::getName));

        // Samsung (brand 1), second page of two: pages count from 0.
        List<ProductCompare> page = await(callback -> repository.getProductsByBrand(1, 1, 2, callback));
        assertEquals("[Galaxy A35, Galaxy A15]", names(page, ProductCompare::getName));

        List<ProductCompare> found = await(callback -> repository.searchProducts("iPhone 15", callback));
        assertEquals("[iPhone 15, iPhone 15 Pro]", names(found, ProductCompare::getName));

        // The token update has a Void body, so awaitResponse is used directly and the 204 status
        // is checked instead of a body.
        Response<Void> tokenAnswer = awaitResponse(callback -> repository.updateFcmToken("token-1", 1, callback));
        assertEquals(204, tokenAnswer.code());
    }

    @Test
    public void failedRequestReachesThePresenterErrorView() {
        List<String> shown = new ArrayList<>();
        HomePageView view = new HomePageView() {
            @Override
            public void showErrorView() {
                shown.add("error");
            }

            @Override
            public void showContent() {
                shown.add("content");
            }
        };
        ConApplication app = (ConApplication) RuntimeEnvironment.getApplication();
        // The server is stopped before loadData so the request fails and the view gets
        // showErrorView; the list must then hold only "error" and never "content".
        StandInServer.stop();
        try {
            new HomePageInitializer(view, app, repository, app.getSharedPreferences("com.example.cellphone", 0)).loadData();
            Wait.until(() -> !shown.isEmpty());
        } finally {
            // The server is restarted even when the wait fails or times out.
            StandInServer.start();
        }
        assertEquals("[error]", shown.toString());
    }

    /**
     * Lets each test pass a repository call as a lambda that takes the callback the helper
     * supplies.
     */
    private interface Request<T> {
        void send(Callback<T> callback);
    }

    /**
     * Maps rows to names and uses List.toString, so the order and the "[a, b]" format are compared
     * in one string.
     */
    private static <T> String names(List<T> rows, java.util.function.Function<T, String> name) {
        List<String> names = new ArrayList<>();
        for (T row : rows) {
            names.add(name.apply(row));
        }
        return names.toString();
    }

    /**
     * Returns the body only after asserting status 200; failures from onFailure are already thrown
     * by awaitResponse.
     */
    private static <T> T await(Request<T> request) {
        Response<T> response = awaitResponse(request);
        assertEquals(200, response.code());
        return response.body();
    }

    private static <T> Response<T> awaitResponse(Request<T> request) {
        // Holds either the Response or the Throwable; the AtomicReference makes a value set on the
        // delivering thread visible to the polling loop.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.send(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Asserts that the repository delivers responses on the main looper, which runs
                // here while Wait.until idles it.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answer.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                answer.set(t);
            }
        });
        // Polls until one of the two callbacks has set a value; Wait.until idles the main looper,
        // without which a main-thread callback could not run.
        Wait.until(() -> answer.get() != null);
        // A transport failure becomes an AssertionError that keeps the cause, so the test report
        // shows why the request failed.
        if (answer.get() instanceof Throwable) {
            throw new AssertionError("request failed", (Throwable) answer.get());
        }
        @SuppressWarnings("unchecked")
        Response<T> response = (Response<T>) answer.get();
        return response;
    }
}
