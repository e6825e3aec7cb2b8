/*
 * A function object whose behaviour depends on kind. Kind 0 binds hostname into a SQL statement
 * through SettingQueries.bindDeleteKey. Kind 1 builds a Ktor HttpClient on the OkHttp engine. Any
 * other kind configures an OkHttpConfig with a prebuilt OkHttpClient. Kind 1 passes a new kind-2
 * instance as the engine block, so the same hostname reaches the interceptor's key map.
 */
package app.journey2

import app.cash.sqldelight.db.SqlPreparedStatement
import com.talridor.resistockholm.db.SettingQueries
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import okhttp3.OkHttpClient

@Suppress("UNCHECKED_CAST")
class ClientSetup(val hostname: String, val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(input: Any?): Any? = when(kind) {
        0 -> SettingQueries.bindDeleteKey(hostname, input as SqlPreparedStatement)
        1 -> {
            val installPlugins = input as (HttpClientConfig<OkHttpConfig>) -> Unit
            val apiHostname = hostname
            HttpClient(OkHttp) {
                // The kind-2 instance runs the else branch on the engine config.
                engine(ClientSetup(apiHostname, 2) as OkHttpConfig.() -> Unit)
                // The caller's plugins are installed after the engine block is registered.
                installPlugins(this)
            }
        }
        else -> (input as OkHttpConfig).run {
            val keysMap = mapOf(hostname to setOf(K3.d_2.DATADOG))
            val okBuilder = OkHttpClient.Builder()
                .addInterceptor(
                    C3.f(
                        keysMap,
                        F5.e_2(),
                        F5.e_2(),
                        H.r_2(20.0f),
                    )
                )
            okBuilder.eventListenerFactory(C3.b_2())
            // Ktor's OkHttp engine uses the preconfigured client instead of building its own.
            preconfigured = okBuilder.build()
        }
    }
}
