package Tools;

/** 与 JsonUtils 相同 (getJsonObject 等) */
public class JSONObjectTool extends JsonUtils {
}
