package cn.melnorio.commons.codegen.generator.builder;

import cn.melnorio.commons.codegen.CodeGenBuilder;
import cn.melnorio.commons.codegen.enums.TemplateEnum;
import cn.melnorio.commons.functional.AbstractBuilder;
import cn.melnorio.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds custom template text for generated artifacts and a flag for turning customisation on.
 * getCustomTemplateMap collects six of these texts into a map keyed by TemplateEnum constant
 * names, and setters return this builder for chaining.
 */
public class TemplateBuilder extends AbstractBuilder<CodeGenBuilder> {
    /**
     * Off by default. The template contents below are stored whether or not this flag is set.
     */
    private boolean enableCustomize = false;
    /**
     * These fields hold template text itself, not template file names such as "controller.ftl".
     */
    private String controllerTplContent;
    private String serviceTplContent;
    private String repositoryTplContent;
    private String entityTplContent;
    private String domainTplContent;
    private String mapperXmlTplContent;
    private String h5TplContent;
    private String jsTplContent;

    public TemplateBuilder(CodeGenBuilder builder) {
        this.builder = builder;
    }

    /**
     * Builds a new HashMap on each call, so changing the result leaves the builder untouched. Keys
     * come from name(), not suffix, so the domain text sits under "DOMAIN" rather than "DTO". Each
     * value passes through StringUtils.getValue before it is stored.
     */
    public Map<String, String> getCustomTemplateMap() {
        Map<String, String> templateMap = new HashMap<>();
        templateMap.put(TemplateEnum.CONTROLLER.name(), StringUtils.getValue(controllerTplContent));
        templateMap.put(TemplateEnum.SERVICE.name(), StringUtils.getValue(serviceTplContent));
        templateMap.put(TemplateEnum.REPOSITORY.name(), StringUtils.getValue(repositoryTplContent));
        templateMap.put(TemplateEnum.ENTITY.name(), StringUtils.getValue(entityTplContent));
        templateMap.put(TemplateEnum.DOMAIN.name(), StringUtils.getValue(domainTplContent));
        templateMap.put(TemplateEnum.MAPPER.name(), StringUtils.getValue(mapperXmlTplContent));
        return templateMap;
    }

    public boolean isEnableCustomize() {
        return enableCustomize;
    }

    public String getControllerTplContent() {
        return controllerTplContent;
    }

    public String getServiceTplContent() {
        return serviceTplContent;
    }

    public String getRepositoryTplContent() {
        return repositoryTplContent;
    }

    public String getEntityTplContent() {
        return entityTplContent;
    }

    public String getDomainTplContent() {
        return domainTplContent;
    }

    public String getMapperXmlTplContent() {
        return mapperXmlTplContent;
    }

    public String getH5TplContent() {
        return h5TplContent;
    }

    public String getJsTplContent() {
        return jsTplContent;
    }

    /**
     * Setting content does not turn this flag on; callers set it separately.
     */
    public TemplateBuilder setEnableCustomize(final boolean enableCustomize) {
        this.enableCustomize = enableCustomize;
        return this;
    }

    public TemplateBuilder setControllerTplContent(final String controllerTplContent) {
        this.controllerTplContent = controllerTplContent;
        return this;
    }

    public TemplateBuilder setServiceTplContent(final String serviceTplContent) {
        this.serviceTplContent = serviceTplContent;
        return this;
    }

    public TemplateBuilder setRepositoryTplContent(final String repositoryTplContent) {
        this.repositoryTplContent = repositoryTplContent;
        return this;
    }

    public TemplateBuilder setEntityTplContent(final String entityTplContent) {
        this.entityTplContent = entityTplContent;
        return this;
    }

    public TemplateBuilder setDomainTplContent(final String domainTplContent) {
        this.domainTplContent = domainTplContent;
        return this;
    }

    public TemplateBuilder setMapperXmlTplContent(final String mapperXmlTplContent) {
        this.mapperXmlTplContent = mapperXmlTplContent;
        return this;
    }

    public TemplateBuilder setH5TplContent(final String h5TplContent) {
        this.h5TplContent = h5TplContent;
        return this;
    }

    public TemplateBuilder setJsTplContent(final String jsTplContent) {
        this.jsTplContent = jsTplContent;
        return this;
    }
}
