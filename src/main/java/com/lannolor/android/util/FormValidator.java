package com.lannolor.android.util;

import java.util.regex.Pattern;

/**
 * 表单校验.
 */
public final class FormValidator {

    /** 中文姓名: 2 个以上汉字, 少数民族姓名中间可用 "·" 分隔, 如 "张三"、"阿沛·阿旺晋美". */
    private static final Pattern CHINESE_NAME_PATTERN =
            Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");

    private FormValidator() {
    }

    /**
     * 是否为中文姓名: 只含汉字 (可有 "·" 分隔), 至少 2 个字. "张"、"Tom"、"张3"、null 不合法.
     */
    public static boolean isChineseName(String name) {
        // The length check is needed besides the pattern, because a single character such as "张"
        // also matches it.
        return name != null && name.length() >= 2 && CHINESE_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * 手机号格式校验, 与 PhoneValidator.isValidPhone 同一规则.
     */
    public static boolean isMobileNumber(String phone) {
        // Delegates so that both validators keep one rule.
        return PhoneValidator.isValidPhone(phone);
    }
}
