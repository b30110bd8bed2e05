/*
 * Maps /ApiDocs/doc to a server-side forward onto the bundled Swagger UI page, so the browser
 * address stays /ApiDocs/doc.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.web.controllers.page;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 *  api文档(swagger)
 */
@Controller
@RequestMapping("/ApiDocs")
public class ApiDocs {

    @RequestMapping("doc")
    String doc(Map<String, Object> map, HttpServletRequest request){
        return "forward:/plugins/swagger-ui_2.7/swagger-ui.html";
    }

}
