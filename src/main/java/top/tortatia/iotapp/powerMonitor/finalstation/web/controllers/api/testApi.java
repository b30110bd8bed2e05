/*
 * Declares an empty REST controller mapped under /test, so the prefix is registered but serves no
 * endpoints.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.web.controllers.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/test")
@RestController
public class testApi {
}
